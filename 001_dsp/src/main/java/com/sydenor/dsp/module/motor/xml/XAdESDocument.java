/*
 * Wraps a parsed XML document together with the XmlSignature objects built from its signature
 * elements, and drives signing, timestamping, archiving, renewal and verification over them. Every
 * constructor ends in initDocument, which stores the certificate and timestamp sources, optionally
 * validates the schema and appends one XmlSignature per signature element found. The process,
 * archive, renew, apply, timestamp and refresh loops throw first when the signatures array is
 * null. When the options' ignore-errors flag is set, verification splits into two phases: the
 * first marks the report Incomplete and embeds a reduced copy holding only the signatures. A
 * second instance, built from a recorded VerificationResult, parses its base document, matches
 * each signature to its recorded SignatureInfo by signature value and merges the new validation
 * data.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.certificates.CertificateFlags;
import com.sydenor.dsp.module.motor.certificates.ChainOptions;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.SchemaException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.xml.schemas.SchemaValidator;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import com.sydenor.dsp.module.motor.xml.utils.StreamStore;

import java.io.InputStream;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.SignedInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XAdESDocument {


    private static final Log log = LogFactory.getLog();

    static {
        // Runs once when the class loads, so XML security setup is done before any constructor
        // parses or signs.
        XmlSecurityInitializer.initialize();
    }
    /**
     * May be null; verifyWithCertificates and validateDirectorySignature install a default
     * resolver only when it is null.
     */
    private transient CertificateSearchEngine certificateSource = null;
    private transient TimeStampManager timeStampSource = null;
    /**
     * Parsed DOM holding every signature element; verifyAt refuses to run while it is null.
     */
    private transient Document document = null;
    /**
     * Null until the first signature is added; appendSignature grows it one slot at a time, parsed
     * signatures first in document order, then created ones.
     */
    private transient XmlSignature[] signatures = null;
    /**
     * When true, initDocument validates the serialized document against the schema before reading
     * any signature.
     */
    private transient boolean schemaValidation = false;
	/**
	 * When true, verifyAt checks only signatures whose parent is the root element and skips the
	 * rest.
	 */
	private transient boolean onlySignatureChildren = false;
    private boolean signatureEnabled = true;
    private boolean checkReferences = true;
    protected List listeners = new ArrayList();
    private boolean docInBase64 = false;
    /**
     * When true, validateDirectorySignature reports each checked signature whose SignedInfo has no
     * reference typed as a Manifest reference.
     */
    private boolean requireManifest = false;
    private String signatureXPath = null;
    

	/**
	 * Passed to every XmlSignature built in initDocument; replaced only when a constructor
	 * receives a non-null store.
	 */
	private StreamStore settings = new StreamStore();

	/**
	 * Set only by the VerificationResult constructor; together with the ignore-errors option it
	 * puts initDocument and verifyAt into the second phase of distributed verification.
	 */
	protected VerificationResult verificationResult = null;

    /**
     * Parses the bytes with an empty prefix and no certificate or timestamp source.
     */
    public XAdESDocument(byte[] document)
    throws XAdESException {
        this(document, "");
    }

	/**
	 * Wraps an already built DOM with no sources; toDistributedBytes uses it to rebuild the
	 * signatures over the reduced copy.
	 */
	private XAdESDocument(Document document)
	throws XAdESException {
		initDocument(document, (CertificateSearchEngine) null, (TimeStampManager) null, "", (Boolean) null);
	}

    public XAdESDocument(byte[] document, String prefix)
    throws XAdESException {
    	this(document, (CertificateSearchEngine) null, (TimeStampManager) null, prefix);
    }

    public XAdESDocument(byte[] document, CertificateSearchEngine source, TimeStampManager timeStampSource)
    throws XAdESException {
        this(document, source, timeStampSource, "");
    }

    public XAdESDocument(byte[] document, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix)
    throws XAdESException {
    	this(document, source, timeStampSource, prefix, null);
    }

    /**
     * Null input fails before parsing, and parse errors are rethrown as XAdESException.
     */
    public XAdESDocument(byte[] document, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix, StreamStore settings)
    throws XAdESException {
    	try{
            if (null == document) {
                throw new XAdESException(1, "Document is null.");
            }
            // The custom store must be in place before initDocument, which hands it to each
            // XmlSignature.
            if (settings != null) this.settings = settings;
            initDocument(XmlDocumentUtil.parse(document, false), source, timeStampSource, prefix, null);
        }catch (XMLException e) {
            throw new XAdESException(1, e);
        }
    }


	/**
	 * Keeps the caller's DOM rather than a copy; getDocument returns that same object.
	 */
	public XAdESDocument(Document document, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix, StreamStore settings)
	throws XAdESException {
		if (settings != null) this.settings = settings;
		initDocument(document, source, timeStampSource, prefix, null);
	}


	public XAdESDocument(Document document, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix)
	throws XAdESException {
		this(document, source, timeStampSource, prefix, null);
	}

	/**
	 * Second phase of distributed verification: accepts only results whose document type contains
	 * XMLSignature, decodes the recorded base and rebuilds the signatures linked to the recorded
	 * SignatureInfo entries.
	 */
	public XAdESDocument(VerificationResult signInfo, CertificateSearchEngine source, TimeStampManager timeStampSource)
	throws XAdESException {
		try {
			// Must be set before initDocument, which uses it to match each signature element to
			// its recorded info.
			this.verificationResult = signInfo;
			String documentType = verificationResult.getDistributedInfo().getVerificationResult().getDocumentType();
			if (documentType.indexOf("XMLSignature") == -1) {
				throw new XAdESException(1, "Document type not supported: " + documentType);
			}
			String base = this.verificationResult.getBase();
			if (base == null) throw new XAdESException(1, "Distributed validation first process document base is null");

			// Marked before decoding, so the result stays marked even if decoding or parsing then
			// fails.
			this.verificationResult.markFirstProcessed();

			// The base is decoded from its text form before parsing; decoding and parse errors
			// both become XAdESException.
			initDocument(XmlDocumentUtil.parse(ByteUtils.decode(base), false), source, timeStampSource, "", null);
		}catch (XMLException e) {
			throw new XAdESException(1, e);
		}catch (EncodingException e) {
			throw new XAdESException(1, e);
		}
	}

    public XAdESDocument(InputStream stream, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix)
    throws XAdESException {
    	this(stream, source, timeStampSource, prefix, null, null);
    }

    /**
     * The only constructor that passes a caller's noNamespaceFlag on to initDocument; every other
     * one passes null.
     */
    public XAdESDocument(InputStream stream, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix, StreamStore settings, Boolean noNamespaceFlag)
    throws XAdESException {
        if (null != settings) this.settings = settings;
    	try{
            initDocument(XmlDocumentUtil.parse(stream, false), source, timeStampSource, prefix, noNamespaceFlag);
    	}catch (XMLException e) {
            throw new XAdESException(1, e);
        }
    }

    /**
     * Applies the same text to each signature in the array; does nothing when there are none.
     */
    public void setSignatureText(String signatureText) {
        if(null != signatures)
            for(int i = 0; i < signatures.length; i++)
                signatures[i].setSignatureText(signatureText);
    }

    public void setSignatureFlag(boolean signatureFlag) {
        if(null != signatures)
            for(int i = 0; i < signatures.length; i++)
                signatures[i].setSignatureFlag(signatureFlag);
    }




    /**
     * Returns the live array, not a copy; validateDirectorySignature may already have narrowed it
     * to one signature.
     */
    public XmlSignature[] getSignatures() {
        return signatures;
    }

    /**
     * Shared end of every constructor: stores the sources and the document, optionally checks the
     * schema, then builds one XmlSignature per element from DomUtils.getSignatureElements and
     * appends each in turn.
     */
    private void initDocument(Document doc, CertificateSearchEngine source, TimeStampManager timeStampSource, String prefix, Boolean noNamespaceFlag)
	throws XAdESException {
		try {
            // Covers the DOM constructors; the byte-array constructor has already rejected null
            // before parsing.
            if (null == doc) {
                throw new XAdESException(1, "Document is null.");
            }
			this.certificateSource = source;
			this.timeStampSource = timeStampSource;

			this.document = doc;

            // The check runs on a serialization of the DOM before any signature is built, so a
            // schema failure aborts construction with no signatures created.
            if(this.schemaValidation)
                SchemaValidator.validate(XmlDocumentUtil.toBytes(document));

            NodeList nl = DomUtils.getSignatureElements(document);
			for(int i = 0; i < nl.getLength(); i++) {
				// Stays null outside the second distributed phase, and each XmlSignature is then
				// built without recorded info.
				SignatureInfo distSignatureInfo = null;
				if (verificationResult != null) {
					// find the distributed validation entry whose signature value matches this signature
					XMLSignature signature = new XMLSignature((org.w3c.dom.Element)nl.item(i), "");
					// The raw SignatureValue bytes are the key: each recorded value is decoded and
					// compared byte for byte, entries without a value are skipped, and the first
					// equal entry wins.
					byte[] sigValue = signature.getSignatureValue();

					List distributedInfoSignatures = verificationResult.getSignatureInfos();
					for (int j = 0; j < distributedInfoSignatures.size(); j++) {
						SignatureInfo tempDistSignatureInfo = (SignatureInfo)distributedInfoSignatures.get(j);
						if (tempDistSignatureInfo.getValue() != null && Arrays.equals(sigValue, ByteUtils.decode(tempDistSignatureInfo.getValue()))) {
							distSignatureInfo = tempDistSignatureInfo;
							break;
						}
					}
					// Each signature in the document needs a recorded entry; a single unmatched
					// signature aborts construction.
					if (distSignatureInfo == null) throw new XAdESException(21, "Distributed validation");
					// The matched entry's content and content id are cleared before it is handed
					// to the signature.
					distSignatureInfo.setContent(null);
					distSignatureInfo.setContentId((String)null);
				}
                // Each signature gets this document as owner, plus the timestamp source, prefix,
                // settings and namespace flag.
                XmlSignature signature = new XmlSignature(distSignatureInfo, this, (org.w3c.dom.Element)nl.item(i), timeStampSource, prefix, this.settings, noNamespaceFlag);
                appendSignature(signature);
			}
		}
		catch(XAdESException e) {
			throw e;
		} catch (SchemaException e) {
			throw new XAdESException(1, e);
		}catch (XMLException e) {
			throw new XAdESException(1, e);
		} catch (EncodingException e) {
			throw new XAdESException(1, e);
		} catch (XMLSignatureException e) {
			throw new XAdESException(1, e);
		} catch (XMLSecurityException e) {
			throw new XAdESException(1, e);
		}
	}

    /**
     * Overload with no extra attributes.
     */
    public XmlSignature signSignature(
		XmlSignature signature,
		String signatureId,
		Credential signer,
		DigestAlgorithm digestAlgorithm,
		SignatureParameters parameters)
	throws XAdESException {
		return signSignature(signature, signatureId, signer, digestAlgorithm, null, parameters);
    }

    /**
     * Signs through a Credential only; the certificate and key are passed to signWithKey as null.
     */
    public XmlSignature signSignature(
		XmlSignature signature,
		String signatureId,
		Credential signer,
		DigestAlgorithm digestAlgorithm,
		List attributes,
		SignatureParameters parameters)
	throws XAdESException {
		return signWithKey(signature, signatureId, null, null, signer, digestAlgorithm, attributes, parameters);
    }

    /**
     * Common signing path: rejects a null signature and one already archived, then returns
     * whatever XmlSignature.sign returns.
     */
    private XmlSignature signWithKey(
		XmlSignature signature,
		String signatureId,
		X509Certificate signerCertificate,
		Key signerKey,
		Credential signer,
		DigestAlgorithm digestAlgorithm,
		List attributes,
		SignatureParameters parameters)
	throws XAdESException {
        List certs = null;
        if (signature == null) throw new XAdESException(6, "Signature to sign is null");
        // An archived signature cannot be signed over; the check comes before any signing work
        // starts.
        if (signature.getState().isArchived()) throw new XAdESException(6, "La firma ya se encuentra archivada, no se pueden realizar firmas sobre la misma");

		return signature.sign(signatureId, signerCertificate, signerKey, signer, digestAlgorithm, parameters, attributes);
    }

    /**
     * Checks each top-level signature's own id, then searches inside it through findById,
     * returning the first hit in array order; null when nothing matches or there are no
     * signatures.
     */
    public XmlSignature getSignatureById(String signatureId) {
        if(null != signatures){
            for (int i = 0; i < signatures.length; i++) {
                // The stored id is the receiver of equals, so a null argument never matches here.
                if(signatures[i].getId().equals(signatureId)) {
                    return signatures[i];
                }
                XmlSignature counter = signatures[i].findById(signatureId);
                if (null != counter) {
                    return counter;
                }
            }
        }
        return null;
    }

	/**
	 * Runs one operation on each signature in array order; an exception stops the loop and leaves
	 * earlier signatures already processed.
	 */
	protected void processSignatures(SignatureOperation operation, SignatureParameters parameters)
	throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		for(int i = 0; i < signatures.length; i++) {
			signatures[i].process(operation, parameters);
		}
	}

    public void archiveSignatures(SignatureParameters parameters)
    throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		// Every signature is timestamped before any is archived; a failure in either loop stops
		// the rest.
		timestampSignatures(parameters);
		for(int i = 0; i < signatures.length; i++) {
			signatures[i].archive(parameters);
		}
    }

    /**
     * Renews each signature in order without looking at its state.
     */
    public void renewSignatures(SignatureParameters parameters)
    throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		for(int i = 0; i < signatures.length; i++) {
			signatures[i].renew(parameters);
		}
    }


	/**
	 * Chooses per signature: archived ones are renewed, otherwise refresh=true archives and
	 * refresh=false refreshes. For example, with one archived and one plain signature and
	 * refresh=false, the first is renewed and the second refreshed.
	 */
	public void applySignatures(boolean refresh, SignatureParameters parameters)
	throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		for(int i = 0; i < signatures.length; i++) {
			if (signatures[i].getState().isArchived()) {
				signatures[i].renew(parameters);
			} else {
				if(refresh)
					signatures[i].archive(parameters);
				else
					signatures[i].refresh(parameters);
			}
		}
	}

	public void timestampSignatures(SignatureParameters parameters)
	throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		for(int i = 0; i < signatures.length; i++) {
			signatures[i].timestamp(parameters);
		}
	}

	/**
	 * Passes the same refresh flag to each signature's apply, in array order.
	 */
	public void refreshSignatures(SignatureParameters parameters, boolean refresh)
	throws XAdESException, ConnectionException {
		if(null == signatures){
			throw new XAdESException(4, "Document without signatures.");
		}

		for(int i = 0; i < signatures.length; i++) {
			signatures[i].apply(parameters, refresh);
		}
	}

	public void addListener(KeyResolverProvider listener) {
		this.listeners.add(listener);
	}
	
    @Deprecated
    public VerificationResult verifyWithCertificates(CertificateFlags crlFlag)
    throws XAdESException {

    	// Works only while no certificate source is set: it installs a default resolver with
    	// ChainOptions(false) and verifies now with CRL cache, download and error ignoring all
    	// off; otherwise it throws.
    	if (getCertificateSource() == null) {
    		DefaultCertificateResolver certSource = new DefaultCertificateResolver();
    		try{
    			certSource.setValidationOptions(new ChainOptions(false));
    		} catch (CertificateException e) {
    			throw new XAdESException(7, "No se puede cambiar el nivel de validación", e);
    		}
    		// Stored on the instance, so a second call finds a source and throws.
    		certificateSource = new CertificateSearchEngine(certSource);
    		CrlOptions options = new CrlOptions();
    		options.setCacheEnabled(false);
    		options.setDownloadEnabled(false);
    		options.setIgnoreErrors(false);
    		return verifyAt(DateFactory.now(), options);
    	} else {
    		throw new XAdESException(7, "No se puede cambiar el nivel de validación");
    	}
    }
    
    /**
     * Verifies at the current time with CRL cache, download and error ignoring all off; since
     * errors are not ignored, verifyAt runs a single phase.
     */
    public VerificationResult verifyDocument()
    throws XAdESException {
    	CrlOptions options = new CrlOptions();
		options.setCacheEnabled(false);
		options.setDownloadEnabled(false);
		options.setIgnoreErrors(false);
        return verifyAt(DateFactory.now(), options);
    }


	/**
	 * Verifies each top-level signature, or only the root's children when onlySignatureChildren is
	 * set, at the given time and collects the results in one report. The ignore-errors option and
	 * whether verificationResult is set choose plain, first-phase or second-phase behaviour.
	 */
	public VerificationResult verifyAt(Date verificationTime, CrlOptions options)
	throws XAdESException {

		try {
			if(null == document){
				// Unlike the missing-signatures case below, this is thrown unchecked.
				throw new IllegalStateException("No se ha seleccionado 'Document'");
			}
			if (null == signatures || signatures.length == 0) {
				throw new XAdESException(7, "El documento no contiene firmas.");
			}

			// The second phase reuses the recorded report and marks it finished; otherwise a fresh
			// report carries the ignore-errors flag.
			VerificationResult signInfo = verificationResult;
			if (signInfo == null) {
				signInfo = new ValidationInfo("XMLSignature", verificationTime, options.getIgnoreErrors());
			} else {
				signInfo.setStatus("DistributedVerificationFinished");
			}
			
			// First phase (errors ignored, no recorded result): the report starts Incomplete and
			// is completed by the second phase.
			if (this.needsInitialVerification(options)) {
				signInfo.setResult("Incomplete");
			}

 			log.debug("Comienzo de verificación de " + signatures.length + " firmas principales");
			if (this.onlySignatureChildren) {
				log.debug("Activado flag validateOnlySignatureDocumentElementChilds");
				signInfo.addMessage("Validating only signature document element childs");
			}
			for (int i = 0; i < signatures.length; i++) {
				SignatureInfo district = null;
				if (this.onlySignatureChildren) {
					// Compares the signature element's parent with the root element; deeper
					// signatures are logged and skipped, leaving district null.
					if (signatures[i].getSignatureNode().getElement().getParentNode().equals(document.getDocumentElement())) {
						log.debug("Verificando firma principal(hija de DocumentElement): " + signatures[i].getId());
						district = signatures[i].verify(verificationTime, options);
						district.setType("Initial Signature");

						log.debug("Resultado verificación firma: " + district.getResultDescription());

					} else {
						log.debug("Firma principal que no se verifica por que no es hija de DocumentElement:" + signatures[i].getId());
					}
				} else {
					log.debug("Verificando firma principal: " + signatures[i].getId());
					district = signatures[i].verify(verificationTime, options);
					district.setType("Initial Signature");

					log.debug("Resultado verificación firma: " + district.getResultDescription());

				}

				if (district != null) {
					// In the second phase the signature is not added again; only its certificates,
					// revocations and timestamps are merged into the recorded report.
					if (!needsContinuedVerification(options)) {
						signInfo.addSignature(district);
					} else {
						signInfo.addValidationData(district.getCertificates(), docInBase64);
						signInfo.addValidationData(district.getRevocations(), docInBase64);
						signInfo.addTimeStamps(district.getTimeStamps(), docInBase64);
					}
					// In the second phase an Incomplete signature result from the first phase is
					// turned into OK.
					if (needsContinuedVerification(options) && "Incomplete".equals(district.getResult())) {
						district.setResult("OK");
					}
				}
			}
			if (this.needsInitialVerification(options)) {
				// Stores an encoded copy holding only the prepared signature elements for the next
				// phase, and marks the report not finished.
				signInfo.setDocument(ByteUtils.encode(toDistributedBytes()));
				signInfo.setStatus("DistributedVerificationNotFinished");
			}

			// The overall result gets the same Incomplete-to-OK change as each signature.
			if (needsContinuedVerification(options) && "Incomplete".equals(signInfo.getResult())) {
				signInfo.setResult("OK");
			}
			return signInfo;
		} catch (XMLException e) {
			throw new XAdESException(7, e);
		} catch (EncodingException e) {
			throw new XAdESException(7, e);
		}
	}

	/**
	 * Verifica el documento (verifyAt) y devuelve el informe como ValidationInfo.
	 */
	public ValidationInfo validate(Date verificationTime, CrlOptions options)
	throws XAdESException {
		VerificationResult result = verifyAt(verificationTime, options);
		// Any other report type is converted by rebuilding a ValidationInfo from its document
		// info.
		if (result instanceof ValidationInfo) {
			return (ValidationInfo) result;
		}
		try {
			return new ValidationInfo(result.getDocumentInfo());
		} catch (XMLException e) {
			throw new XAdESException(7, e);
		}
	}

	/**
	 * Valida la firma de directorio (la indicada con setSignatureXPath, o todas) en la fecha
	 * actual, con un resolvedor de certificados por defecto con las opciones de ruta dadas y sin
	 * CRL. Con requireManifest, una firma sin referencia a ds:Manifest no es válida.
	 */
	public ValidationInfo validateDirectorySignature(ChainOptions pathOptions)
	throws XAdESException {
		// A source installed here stays on the instance; when a source already exists it is kept
		// and pathOptions is not used.
		if (getCertificateSource() == null) {
			DefaultCertificateResolver certSource = new DefaultCertificateResolver();
			try {
				certSource.setValidationOptions(pathOptions);
			} catch (CertificateException e) {
				throw new XAdESException(7, "No se puede cambiar el nivel de validación", e);
			}
			certificateSource = new CertificateSearchEngine(certSource);
		}
		try {
			if (signatureXPath != null) {
				// Only the first node the XPath selects counts, and a signature matches only when
				// its element is that same node object; an empty selection leaves found null and
				// ends in the not-found exception.
				Element[] selected = DomUtils.getElementsByXPath2(document, signatureXPath);
				XmlSignature found = null;
				for (int i = 0; signatures != null && i < signatures.length && selected.length > 0; i++) {
					if (signatures[i].getSignatureElement() == selected[0]) found = signatures[i];
				}
				if (found == null) {
					throw new XAdESException(7, "No se encuentra la firma: " + signatureXPath);
				}
				// Replaces the array for good, so later calls on this instance, getSignatures
				// included, see only the selected signature.
				signatures = new XmlSignature[] { found };
			}
			CrlOptions options = new CrlOptions();
			options.setCacheEnabled(false);
			options.setDownloadEnabled(false);
			options.setIgnoreErrors(false);
			// Current time, CRL cache, download and error ignoring off, so this is always a
			// single-phase run.
			ValidationInfo info = validate(DateFactory.now(), options);
			// A signature passes only if at least one SignedInfo reference is typed as a Manifest
			// reference; failures are added to the report rather than thrown.
			for (int i = 0; requireManifest && i < signatures.length; i++) {
				boolean manifest = false;
				SignedInfo si = signatures[i].getXmlSignature().getSignedInfo();
				for (int j = 0; j < si.getLength(); j++) {
					manifest |= si.item(j).typeIsReferenceToManifest();
				}
				if (!manifest) {
					info.addException(new XAdESException(7, "La firma " + signatures[i].getId() + " no contiene ds:Manifest"));
				}
			}
			return info;
		} catch (XMLException e) {
			throw new XAdESException(7, e);
		} catch (XMLSecurityException e) {
			throw new XAdESException(7, e);
		}
	}

	/**
	 * Builds the first-phase copy: a new document whose DistributedVerification root holds deep
	 * copies of the signature elements, wrapped in a fresh XAdESDocument whose signatures are
	 * prepared before it is serialized.
	 */
	private byte[] toDistributedBytes() throws XMLException, XAdESException    {
		Document sigDocument = XmlDocumentUtil.newDocument();
		Element distRoot = sigDocument.createElement("DistributedVerification");
		sigDocument.appendChild(distRoot);
		for (int i = 0; i < signatures.length; i++) {
			Element toImport = signatures[i].getSignatureNode().getElement();
			Node importedSig = sigDocument.importNode(toImport, true);
			importedSig = sigDocument.importNode((Element)importedSig, true);
			distRoot.appendChild((Element)importedSig);
		}
		// The private DOM constructor takes no sources, so the copy does not depend on this
		// instance's certificate or timestamp sources.
		XAdESDocument signOwner = new XAdESDocument(sigDocument);
		signOwner.prepareSignatures();
		return signOwner.getBytes();
    }

	private void prepareSignatures() throws XMLException {
		for (int i = 0; i < signatures.length; i++) {
			signatures[i].prepare();
		}
	}


    /**
     * Serializes the DOM as it stands at each call; serialization errors are wrapped with code 9.
     */
    public byte[] getBytes()
	throws XAdESException {
        try {
        	Object settings = null;
            return XmlDocumentUtil.toBytes(this.document);
        } catch (XMLException e) {
            throw new XAdESException(9, e);
        }
    }

    public Document getDocument() {
        return document;
    }

	public void renewTimestamps()
	throws XAdESException, TimeStampException, EncodingException {
		// Renews timestamps on each signature in array order; the first failure stops the loop.
		for(int i = 0; i < signatures.length; i++){
			signatures[i].renewTimestamps();
		}
	}

    /**
     * Creates a signature with an empty name and no profile, policy provider or commitment.
     */
    public XmlSignature createSignature(String id, AlgorithmRegistry digestList)
	throws XAdESException {
    	return createSignature(id, "", digestList, null, null, null);
    }

	public XmlSignature createSignature(String id, String name, AlgorithmRegistry digestList, String profile, Object policyProvider, String commitment)
    throws XAdESException {
        try {
            // Ids must be non-null and unique among all signatures, nested ones found through
            // getSignatureById included; the new signature is appended last.
            if (null == id) throw new XAdESException(1, "Id Signature could not be null.");
            if (hasSignature(id)) throw new XAdESException(1, "Found Signature with id: " + id);
            XmlSignature signature =
                new XmlSignature(this, id, name, digestList, timeStampSource, profile, policyProvider, commitment);
            appendSignature(signature);
            return signature;
        } catch (XAdESException e) {
            throw e;
        }
    }

    /**
     * Firma nueva para firmar un directorio (sus ficheros se añaden con addFileReference).
     */
    public XmlSignature createDirectorySignature(String id, AlgorithmRegistry signatureAlgorithm)
    throws XAdESException {
        return createSignature(id, "", signatureAlgorithm, null, null, null);
    }

    public boolean hasSignature(String id){
        return null != getSignatureById(id);
    }

    public String newSignatureId() {
        String signatureId = null;
        // Builds an id from four random bytes, each made positive by Math.abs and appended in
        // decimal, and retries until no signature has that id. For example, bytes 12, -5, 0 and
        // 100 give Signature_1250100.
        do {
            Random random = new Random();
            byte[] rb = new byte[4];
            random.nextBytes(rb);
            String sid = "" + Math.abs(rb[0]) + Math.abs(rb[1]) + Math.abs(rb[2]) + Math.abs(rb[3]);
            signatureId = "Signature_" + sid;
        }
        while (hasSignature(signatureId));
        return signatureId;
    }

    /**
     * Sums count() over the top-level signatures; newSignatureName starts numbering just above
     * this total.
     */
    protected int countNodes() {
        int count = 0;
        if (null != signatures)
            for (int i = 0; i < signatures.length; i++)
                count += signatures[i].count();
        return count;
    }

    /**
     * Starts at countNodes()+1, formatted to at least four digits, and steps up by one until the
     * name is unused. For example, with a count of 3 and Signature-0004 taken, it tries
     * Signature-0004, then returns Signature-0005.
     */
    public String newSignatureName() {
        DecimalFormat sigFormat = new DecimalFormat("0000");
        String signatureName = null;
        int count = 1;
        int nNamedNodes = 0;
        do {
            nNamedNodes = countNodes() + count++;
            String sigCount = sigFormat.format(nNamedNodes);
            signatureName = "Signature-" + sigCount;
        }
        while (hasSignature(signatureName));
        return signatureName;
    }
    
    /**
     * Copies into an array one slot longer and puts the new signature last, so order follows
     * insertion; an empty array is treated like null.
     */
    private void appendSignature(XmlSignature signature) {
        if(null == signatures || signatures.length == 0){
            signatures = new XmlSignature[]{signature};
        }else{
            XmlSignature[] tmp = new XmlSignature[signatures.length+1];
            for(int i = 0; i < signatures.length; i++){
                tmp[i] = signatures[i];
            }
            tmp[signatures.length] = signature;
            signatures = tmp;
        }
    }

    public void setSchemaValidation(boolean schemaValidation) {
        this.schemaValidation = schemaValidation;
    }
    /**
     * Read by verifyAt on each call.
     */
    public void setOnlySignatureChildren(boolean validate) {
    	this.onlySignatureChildren = validate;
    }
    /** Si en la segunda fase el informe conserva los datos en base64 (certificados, revocaciones, sellos). */
    public void setDocInBase64(boolean docInBase64) {
        this.docInBase64 = docInBase64;
    }
    public void setRequireManifest(boolean requireManifest) {
        this.requireManifest = requireManifest;
    }
    /** XPath del ds:Signature que valida validateDirectorySignature; sin él, todas las firmas. */
    public void setSignatureXPath(String signatureXPath) {
        this.signatureXPath = signatureXPath;
    }

    public boolean isSignatureEnabled() {
        return signatureEnabled;
    }
    public void setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    public boolean isCheckReferences() {
        return checkReferences;
    }
    public void setCheckReferences(boolean checkReferences) {
        this.checkReferences = checkReferences;
    }

	protected CertificateSearchEngine getCertificateSource() {
		return certificateSource;
	}

	/**
	 * True only in the first phase: errors ignored and no recorded result from an earlier run.
	 */
	protected boolean needsInitialVerification(CrlOptions options) {
		if(options.getIgnoreErrors() && verificationResult == null) {
			return true;		
		} 
	return false;
	}
	
	/**
	 * True only in the second phase: errors ignored and this instance built from a recorded
	 * VerificationResult.
	 */
	protected boolean needsContinuedVerification(CrlOptions options) {
		if(options.getIgnoreErrors() && verificationResult != null){
			return true;
		} 
		return false;
	}
	
	/**
	 * Reads the JVM system property of that name; true only when it equals true, ignoring case.
	 */
	public static boolean isCertRolesUpgrade() {
		return Boolean.getBoolean("EAS_TSP_XADES_CERT_ROLES_UPGRADE");
	}
}
