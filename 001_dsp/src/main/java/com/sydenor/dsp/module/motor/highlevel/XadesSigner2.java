package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.KeyAlgorithm;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.xml.ReferenceInfo;
import com.sydenor.dsp.module.motor.xml.SignatureParameters;
import com.sydenor.dsp.module.motor.xml.ReferenceSet;
import com.sydenor.dsp.module.motor.xml.XAdESDocument;
import com.sydenor.dsp.module.motor.xml.XmlSignature;
import com.sydenor.dsp.module.motor.xml.references.ReferenceUri;
import com.sydenor.dsp.module.motor.xml.references.XmlReference;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Api general de la librería.
 */
public class XadesSigner2 {

	private static final Log LOG = LogFactory.getLog();

	public static final String SIGNER_ROLE = "SignerRole";

	public static final String SIGNING_TIME = "SigningTime";

	public static final String XML_CANONICALIZATION_METHOD_KEY =
	        "XML_CANONICALIZATION_METHOD";

	public static final String XML_CANONICALIZATION_METHOD_PARAMS_KEY =
	        "XML_CANONICALIZATION_METHOD_PARAMS";

	public static final String XADES_NAMESPACE_MANDATORY_KEY =
	        "XADES_NAMESPACE_MANDATORY";

	public static final String XADES_NAMESPACE_DEFAULT_KEY =
	        "XADES_NAMESPACE_DEFAULT";

	public static final String ADD_KEY_INFO_REFERENCE_KEY =
	        "ADD_KEY_INFO_REFERENCE";

	public static final String ADD_KEY_VALUE_TO_SIGNATURE_KEY =
	        "ADD_KEY_VALUE_TO_SIGNATURE";

	public static final String EAS_TSP_IF_DOC_XML_NULL_SIG_DOC_ELEM_KEY =
	        "EAS_TSP_IF_DOC_XML_NULL_SIG_DOC_ELEM";

	/**
	 * Holds the output of buildSignatureResult*: the signature element bytes, the encoded signer
	 * certificate, and optionally the whole document.
	 */
	static class SignatureResult {

		byte[] signature = null;

		byte[] certificate = null;

		Document document = null;

		public Document getDocument() {
			return document;
		}

		public void setDocument(Document doc) {
			document = doc;
		}

		public byte[] getSignature() {
			return signature;
		}

		public void setSignature(byte[] val) {
			signature = val;
		}

		public byte[] getCertificate() {
			return certificate;
		}

		public void setCertificate(byte[] val) {
			certificate = val;
		}

	}

	/**
	 * Firma un array de bytes y devuelve un array bytes con un documento xml
	 * correspondiente a la firma XAdES
	 * 
	 * @param documentBytes
	 *            array de bytes con el documento a firmar
	 * @param credential
	 *            credencial a utilizar
	 * @param properties
	 *            propiedades de la firma
	 * @param uris
	 *            referencias Uri a firmar
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @param flagDocument
	 *            indica si se devuelve solo la firma (true) o el documento
	 *            completo con la firma (false)
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 * 
	 */

	public static byte[] signBytes(byte[] documentBytes, Credential credential,
	        java.util.Properties properties, String[] uris,
	        SignatureParameters parameters, boolean flagDocument)
	        throws XAdESException, CryptoException, XMLException {

		return signBytesWithOptions(documentBytes, credential, properties, uris, true,
		        parameters, flagDocument);

	}

	/**
	 * Builds references from URI strings and signs the bytes; the default reference is present
	 * exactly when uris is null or empty.
	 */
	public static byte[] signBytesWithOptions(byte[] documentBytes,
	        Credential credential, java.util.Properties properties, String[] uris,
	        boolean addDefaultReference, SignatureParameters parameters,
	        boolean flagDocument) throws XAdESException, CryptoException, XMLException {

		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);

		boolean isEmpty = false;
		List<XmlReference> refsArrayList = null;

		// The default (whole document) reference is added only when no URIs are given. Passing
		// isEmpty as the first argument means the addDefaultReference parameter of this method
		// does not decide it.
		if (uris == null || uris.length == 0) {
			isEmpty = true;
		}

		refsArrayList = buildReferenceList(isEmpty, uris, null, null, null);

		byte[] outputArray = signBytesWithReferenceList(documentBytes, credential,
		        properties, refsArrayList, tempSignatureParams, flagDocument);

		return outputArray;

	}

	/**
	 * Firma un array de bytes y devuelve un array bytes con un documento xml
	 * correspondiente a la firma XAdES
	 * 
	 * @param documentBytes
	 *            array de bytes con el documento a firmar
	 * @param credential
	 *            credencial a utilizar
	 * @param refs
	 *            lista de referencias Uri a firmar
	 * @param flagDocument
	 *            indica si se devuelve solo la firma (true) o el documento
	 *            completo con la firma (false)
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 * 
	 */
	public static byte[] signBytesWithReferences(byte[] documentBytes,
	        Credential credential, List refs, boolean flagDocument,
	        SignatureParameters parameters) throws XAdESException, CryptoException,
	        XMLException {

		XAdESDocument xadesDoc = null;
		XmlSignature xmlSignature = null;
		int i = 0;

		xadesDoc = new XAdESDocument(documentBytes);

		// This path uses exclusive canonicalization and does not read the parameters'
		// canonicalization settings. refs must not be null; an empty list is not rejected here.
		xmlSignature = xadesDoc.createSignature(xadesDoc.newSignatureName(),
		        "", selectSignatureAlgorithm(credential, parameters),
		        "http://www.w3.org/2001/10/xml-exc-c14n#", null,
		        getSignaturePolicy(parameters));

		xmlSignature.setDigestAlgorithm(selectDigestAlgorithm(credential, parameters));

		for (i = 0; i < refs.size(); i++) {
			xmlSignature.addReference((XmlReference) refs.get(i));
		}

		xmlSignature.sign(credential, parameters);

		if (flagDocument) {
			return XmlDocumentUtil.serializeElement(xmlSignature.getSignatureElement());
		}

		return xadesDoc.getBytes();

	}

	public static SignedDocument signDocument(Document document,
	        Credential credential, java.util.Properties properties, String[] uris,
	        SignatureParameters parameters) throws XAdESException, CryptoException,
	        XMLException {

		boolean isEmpty = false;
		List refsArrayList = null;

		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);

		if (uris == null || uris.length == 0) {
			isEmpty = true;
		}

		refsArrayList = buildReferenceList(isEmpty, uris, null, null, null);

		return signDocumentWithReferences(document, credential, properties,
		        refsArrayList, tempSignatureParams);
	}

	/**
	 * Firma un documento XML
	 * 
	 * @param document
	 *            documento xml a firmar, si es null se generara un documento
	 *            generico para la firma
	 * @param credential
	 *            credencial a utilizar
	 * @param properties
	 *            propiedades de la firma
	 * @param refs
	 *            lista de referencias Uri a firmar
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @return el documento resultado
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 */

	public static SignedDocument signDocumentWithReferences(Document document,
	        Credential credential, java.util.Properties properties, List refs,
	        SignatureParameters parameters) throws XAdESException, CryptoException,
	        XMLException {

		return signDocumentWithReferenceOptions(document, credential, properties, refs,
		        true, parameters);
	}

	public static SignedDocument signDocumentWithReferenceOptions(Document document,
	        Credential credential, java.util.Properties properties, List refs,
	        boolean signHashes, SignatureParameters parameters) throws XAdESException,
	        CryptoException, XMLException {

		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);
		// Checked after the properties are applied, so an empty reference list still leaves the
		// caller's parameters modified.
		if (refs == null || refs.size() == 0) {
			throw new XAdESException(11,
			        "Lista de referencias vacia");
		}

		XAdESDocument xadesDoc = null;
		if (document == null) {
			// creacion de nuevo documento generico

			Document newDoc = XmlDocumentUtil.newDocument();
			// Boolean.getBoolean reads a JVM system property, not the properties argument. Only
			// -DEAS_TSP_IF_DOC_XML_NULL_SIG_DOC_ELEM=true suppresses the DocumentSignatures root,
			// which leaves the new document empty for the signature to go into.
			if (!Boolean.getBoolean(EAS_TSP_IF_DOC_XML_NULL_SIG_DOC_ELEM_KEY)) {

				final Element el = newDoc.createElement("DocumentSignatures");
				newDoc.appendChild(el);

			}
			xadesDoc = new XAdESDocument(newDoc, null, null, null);
		} else {
			xadesDoc = new XAdESDocument(document, null, null, null);
		}

		// false is passed as signHashes and stored as the document's signature-enabled flag before
		// the signature is created.
		xadesDoc.setSignatureEnabled(signHashes);

		XmlSignature xmlSignature = xadesDoc.createSignature(xadesDoc.newSignatureName(),
		        "", selectSignatureAlgorithm(credential, tempSignatureParams),
		        tempSignatureParams.getCanonicalizationMethod(),
		        tempSignatureParams.getCanonicalizationParams(),
		        getSignaturePolicy(tempSignatureParams));

		xmlSignature.setDigestAlgorithm(selectDigestAlgorithm(credential, tempSignatureParams));

		for (Iterator it = refs.iterator(); it.hasNext();) {
			XmlReference ref = (XmlReference) it.next();
			xmlSignature.addReference(ref);
		}

		xmlSignature.sign(credential, tempSignatureParams);

		return new SignedDocument(xadesDoc.getDocument(), xmlSignature);
	}

	/**
	 * Firma un array de bytes y devuelve un array bytes con un documento xml
	 * correspondiente a la firma XAdES
	 * 
	 * @param documentBytes
	 *            array de bytes con el documento a firmar
	 * @param credential
	 *            credencial a utilizar
	 * @param refs
	 *            lista de referencias Uri a firmar
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @param flagDocument
	 *            indica si se devuelve solo la firma (true) o el documento
	 *            completo con la firma (false)
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 * 
	 */
	public static byte[] signBytesWithReferenceList(byte[] documentBytes,
	        Credential credential, java.util.Properties properties, List refs,
	        SignatureParameters parameters, boolean flagDocument) throws XAdESException,
	        CryptoException, XMLException {
		return signBytesWithReferenceOptions(documentBytes, credential, properties, refs,
		        true, parameters, flagDocument);

	}

	/**
	 * Refs must be non-empty. The result is either the signature element alone (flagDocument true)
	 * or the whole signed document.
	 */
	public static byte[] signBytesWithReferenceOptions(byte[] documentBytes,
	        Credential credential, java.util.Properties properties, List refs,
	        boolean signHashes, SignatureParameters parameters, boolean flagDocument)
	        throws XAdESException, CryptoException, XMLException {

		if (refs == null || refs.size() == 0) {
			throw new XAdESException(11,
			        "Lista de referencias vacia");
		}

		Document document = null;
		// Null or empty bytes are not parsed; they reach the null-document branch that creates a
		// generic document.
		if (documentBytes != null && documentBytes.length > 0) {
			document = XmlDocumentUtil.parse(documentBytes, false);
		}
		SignedDocument signedDocument = signDocumentWithReferenceOptions(document,
		        credential, properties, refs, signHashes, parameters);

		if (flagDocument) {

			return XmlDocumentUtil.serializeElement(signedDocument.getSignature().getSignatureElement());
		}

		return XmlDocumentUtil.toBytes(signedDocument.getDocument());
	}

	/**
	 * Firma un documento y devuelve un array de bytes incluyendo el propio
	 * documento y la firma XAdES
	 * 
	 * @param documentBytes
	 *            array de bytes original a firmar
	 * @param credential
	 *            credencial con la que se generara la firma
	 * @param properties
	 *            propiedades avanzadas de la firma
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 * @throws CryptoException
	 */

	public static byte[] signWithDocumentReference(byte[] documentBytes,
	        Credential credential, java.util.Properties properties,
	        SignatureParameters parameters) throws XAdESException, CryptoException {

		XAdESDocument xadesDoc = null;
		XmlSignature xmlSignature = null;
		XmlReference docReference = null;

		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);

		xadesDoc = new XAdESDocument(documentBytes);

		xmlSignature = xadesDoc.createSignature(xadesDoc.newSignatureName(),
		        "", selectSignatureAlgorithm(credential, tempSignatureParams),
		        tempSignatureParams.getCanonicalizationMethod(),
		        tempSignatureParams.getCanonicalizationParams(),
		        getSignaturePolicy(tempSignatureParams));

		xmlSignature.setDigestAlgorithm(selectDigestAlgorithm(credential, tempSignatureParams));

		docReference = XmlReference.createDocumentReference(xmlSignature.getBaseUri());

		// Se anhade la referencia al documento a los parametros
		attachReferenceToParams(tempSignatureParams, docReference);

		xmlSignature.addReference(docReference);

		xmlSignature.sign(credential, tempSignatureParams);

		return xadesDoc.getBytes();

	}

	public static byte[] signBytesById(byte[] originalBytes, Credential credential,
	        String signatureId, List refs, java.util.Properties properties,
	        SignatureParameters parameters) throws XAdESException, CryptoException,
	        XMLException {
		Document parentDocument = XmlDocumentUtil.parse(originalBytes, false);
		Document signedDocument = signDocumentById(parentDocument, credential,
		        signatureId, refs, properties, parameters);
		return XmlDocumentUtil.toBytes(signedDocument);
	}

	public static Document signDocumentById(Document parentDocument,
	        Credential credential, String signatureId, List refs,
	        java.util.Properties properties, SignatureParameters parameters)
	        throws XAdESException, CryptoException {

		return counterSignDocument(parentDocument, credential, signatureId, refs,
		        properties, parameters).getDocument();
	}

	public static SignedDocument counterSignDocument(Document parentDocument,
	        Credential credential, String signatureId, List refs,
	        java.util.Properties properties, SignatureParameters parameters)
	        throws XAdESException, CryptoException {

		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);

		XAdESDocument xadesDocument = null;
		XmlSignature signature = null;

		xadesDocument = new XAdESDocument(parentDocument, null, null, null);

		// The countersignature is attached to the signature with this id. The returned
		// SignedDocument holds that target signature, not the new one.
		signature = xadesDocument.getSignatureById(signatureId);

		if (signature == null) {
			throw new XAdESException(6,
			        "Signature with id " + signatureId + " not found");
		}

		xadesDocument.signSignature(signature, xadesDocument.newSignatureName(),
		        credential, selectDigestAlgorithm(credential, tempSignatureParams), refs,
		        tempSignatureParams);

		return new SignedDocument(xadesDocument.getDocument(), signature);
	}

	/**
	 * Actualiza las firmas del documento incluyendo las referencias y informacion
	 * firmada proporcionada.
	 * 
	 * @param is
	 *            InputStream
	 * @param os
	 *            OutputStream
	 * @param signatureIds
	 *            coma separated list
	 * @param xmlRefs
	 *            Referencias XML adicionales.
	 * @param includeOldReferences
	 *            Indica si se deben seguir incluyendo las referencias que ya
	 *            contiene la firma
	 * @param docDigestValue
	 *            Digestvalue del Data adicional
	 * @param tsManager
	 *            Manager que permite realizar conexiones al TSA.
	 * @param infoRefs
	 *            referencias adicionales a incluir en la firma
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @return nuevo OutputStream de la firma
	 * @throws XAdESException
	 * @throws XMLException
	 * @throws ConnectionException
	 */
	public static OutputStream updateSignatures(InputStream is, OutputStream os,
	        String signatureIds, byte[] xmlRefs, boolean includeOldReferences,
	        byte[] docDigestValue, TimeStampManager tsManager, byte[][] infoRefs,
	        SignatureParameters parameters) throws XAdESException, XMLException,
	        ConnectionException {

		try {
			XAdESDocument xadesDoc = new XAdESDocument(is, null, tsManager, "");

			XmlSignature xmlSignature = null;
			// Despite the name, the whole string is passed as a single id. A null value fails with
			// code 14, the same as an id that is not found.
			if (signatureIds != null) {
				xmlSignature = xadesDoc.getSignatureById(signatureIds);

			} else {
				throw new XAdESException(14,
				        "Empty id list");

			}

			if (xmlSignature == null) {
				throw new XAdESException(14,
				        "Signature ids not found: " + signatureIds);
			}

			xmlSignature.updateReferences(xmlRefs, includeOldReferences, docDigestValue);

			// A time stamp is added only when a TSA manager was supplied. It is added after the
			// references are updated, so that it covers the updated signature.
			if (tsManager != null) {
				xmlSignature.addTimeStamp(false, null);
			}

			if (infoRefs != null) {
				for (int i = 0; i < infoRefs.length; i++) {
					xmlSignature.addInfoReference(infoRefs[i], parameters);
				}
			}

			// The stream is written and returned; it is not closed here.
			XmlDocumentUtil.write(xadesDoc.getDocument(), os);

			return os;
		} catch (XAdESException xex) {
			throw xex;
		} catch (XMLException xtex) {
			throw xtex;
		} catch (ConnectionException cex) {
			throw cex;

		}
	}

	/**
	 * Firma un directorio
	 * 
	 * @param credential
	 *            - Credencial con la que firmar.
	 * @param directory
	 *            - Directorio a firmar.
	 * @param includeContentInSignature
	 *            booleano - si se incluye o no el fichero dentro del nodo
	 *            Signature.
	 * @param signDirectory
	 *            booleano - si se firma o no también el propio directorio.
	 * @param parameters
	 *            - Parámetros de firma avanzados.
	 * @return Firma.
	 * @throws XMLException
	 *             Error en la creación del documento XML o en la composición.
	 * @throws XAdESException
	 *             Error en el procesamiento del directorio o en la firma.
	 */
	public static byte[] signDirectory(Credential credential, String directory,
	        boolean includeContentInSignature, boolean signDirectory,
	        SignatureParameters parameters) throws XMLException, XAdESException {
		LOG.debug("Inicio de proceso de firma de directorio");

		try {
			Vector fileNames;

			final File rootFile = new File(directory);

			// Normalizamos el directorio raiz:
			String rootDir = rootFile.getCanonicalPath().replace('\\', '/');

			// construimos el documento XML.
			final Document document = XmlDocumentUtil.newDocument();
			document.appendChild(document.createElement("FileSignature"));

			XAdESDocument xadesDoc = new XAdESDocument(
			        XmlDocumentUtil.toBytes(document));

			AlgorithmRegistry signatureAlgorithm;
			try {
				signatureAlgorithm = selectSignatureAlgorithm(credential, parameters);
			} catch (CryptoException ce) {
				throw new XAdESException(6, ce);
			}

			XmlSignature xmlSignature = xadesDoc.createDirectorySignature(
			        xadesDoc.newSignatureName(), signatureAlgorithm);

			xmlSignature.setDigestAlgorithm(selectDigestAlgorithm(credential, parameters));

			xmlSignature.setIncludeDirectory(signDirectory);
			xmlSignature.setDirectory(directory);

			// The directory itself is referenced as "./" when the content is embedded, and by its
			// absolute canonical path otherwise.
			if (signDirectory) {
				if (includeContentInSignature) {
					xmlSignature.addFileReference("./", includeContentInSignature);
				} else {
					xmlSignature.addFileReference(rootFile.getCanonicalPath(),
					        includeContentInSignature);
				}
			}

			fileNames = BasicUtils.getNameFilesDir(rootFile);

			for (int c = 0; c < fileNames.size(); c++) {
				try {
					String fileName = ((File) fileNames.elementAt(c))
					        .getCanonicalPath().replace('\\', '/');

					// Embedded files get paths relative to the root. Example: root "/data/in" and
					// file "/data/in/sub/a.txt" give "./sub/a.txt". Without embedding, the
					// absolute canonical path is kept.
					if (includeContentInSignature) {
						if (fileName.startsWith(rootDir)) {
							// Ruta relativa al directorio raiz
							String addr = fileName.substring(rootDir.length());
							fileName = "." + addr;
						}
					}
					xmlSignature.addFileReference(fileName, includeContentInSignature);
				} catch (IOException e) {
					throw new XAdESException(
					        8, e);
				}
			}
			xmlSignature.sign(credential, parameters);

			return xadesDoc.getBytes();
		} catch (XMLException e1) {
			throw e1;
		} catch (DOMException dle) {
			throw new XMLException(1, dle);
		} catch (XAdESException xex) {
			throw xex;
		} catch (IOException e) {
			throw new XAdESException(6, e);

		} catch (RuntimeException e) {
			throw new XAdESException(6, e);
		} finally {
			LOG.debug("Fin de proceso de firma de directorio");
		}
	}

	/**
	 * Firma un array de bytes y devuelve un array bytes con un documento xml
	 * correspondiente a la firma XAdES
	 * 
	 * @param credential
	 *            credencial a utilizar
	 * @param dataBytes
	 *            informacion de firma en el array de bytes
	 * @param dataURIBytes
	 *            referencia asociada a la informacion de firma en el array de
	 *            bytes
	 * @param idOfNewXmlElement
	 *            identificador asociado a la informacion de firma en el array
	 *            de bytes
	 * @param properties
	 *            propiedades de la firma
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @param flagDocument
	 *            indica si se devuelve solo la firma (true) o el documento
	 *            completo con la firma (false)
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 * 
	 */
	public static byte[] signDataWithBytes(Credential credential, byte[] dataBytes,
	        byte[] dataURIBytes, String idOfNewXmlElement,
	        java.util.Properties properties, SignatureParameters parameters,
	        boolean flagDocument) throws XAdESException, CryptoException, XMLException,
	        EncodingException {

		// dataURIBytes is decoded by ByteUtils.decode and then turned into a String to serve as
		// the data URI.
		byte[] outputArray = signData(credential, dataBytes,
		        StringEncoding.getString(ByteUtils.decode(dataURIBytes)),
		        idOfNewXmlElement, properties, parameters, flagDocument);

		return outputArray;

	}

	/**
	 * Firma un array de bytes y devuelve un array bytes con un documento xml
	 * correspondiente a la firma XAdES
	 * 
	 * @param credential
	 *            credencial a utilizar
	 * @param dataBytes
	 *            informacion de firma en el array de bytes
	 * @param dataURI
	 *            referencia asociada a la informacion de firma en el array de
	 *            bytes
	 * @param idOfNewXmlElement
	 *            identificador asociado a la informacion de firma en el array
	 *            de bytes
	 * @param properties
	 *            propiedades de la firma
	 * @param parameters
	 *            parametros avanzados de la firma
	 * @param flagDocument
	 *            indica si se devuelve solo la firma (true) o el documento
	 *            completo con la firma (false)
	 * @return array de bytes con la firma
	 * @throws XAdESException
	 *             Error en la firma
	 * @throws CryptoException
	 *             Error criptografico
	 * @throws XMLException
	 * 
	 */
	public static byte[] signData(Credential credential, byte[] dataBytes,
	        String dataURI, String idOfNewXmlElement, java.util.Properties properties,
	        SignatureParameters parameters, boolean flagDocument) throws XAdESException,
	        CryptoException, XMLException {
		return signDataWithOptions(credential, dataBytes, dataURI, idOfNewXmlElement,
		        properties, parameters, flagDocument, true, null);

	}

	/**
	 * newDefaultReference and defaultReferenceFilterXpath are passed straight to the data
	 * reference.
	 */
	public static byte[] signDataWithOptions(Credential credential, byte[] dataBytes,
	        String dataURI, String idOfNewXmlElement, java.util.Properties properties,
	        SignatureParameters parameters, boolean flagDocument,
	        boolean newDefaultReference, String defaultReferenceFilterXpath)
	        throws XAdESException, CryptoException, XMLException {

		XAdESDocument xadesDoc = null;
		XmlSignature xmlSignature = null;
		XmlReference dataReference = null;
		SignatureParameters tempSignatureParams = applyProperties(parameters, properties);

		// Null or empty data gets a generic DocumentSignatures root to hold the signature.
		if (dataBytes == null || dataBytes.length == 0) {

			Document newDoc = XmlDocumentUtil.newDocument();
			final Element el = newDoc.createElement("DocumentSignatures");
			newDoc.appendChild(el);
			xadesDoc = new XAdESDocument(XmlDocumentUtil.toBytes(newDoc));

		} else {
			xadesDoc = new XAdESDocument(dataBytes);
		}

		xmlSignature = xadesDoc.createSignature(xadesDoc.newSignatureName(),
		        "", selectSignatureAlgorithm(credential, tempSignatureParams),
		        tempSignatureParams.getCanonicalizationMethod(),
		        tempSignatureParams.getCanonicalizationParams(),
		        getSignaturePolicy(tempSignatureParams));

		xmlSignature.setDigestAlgorithm(selectDigestAlgorithm(credential, tempSignatureParams));

		// Both branches differ only in the filter passed, which is null in the second.
		// idOfNewXmlElement must be non-null, and "" is passed on as null (no id).
		if (defaultReferenceFilterXpath != null) {
			dataReference = XmlReference.createDataReference(dataURI,
			        idOfNewXmlElement.equals("") ? null : idOfNewXmlElement,
			        newDefaultReference, defaultReferenceFilterXpath);
		} else {
			dataReference = XmlReference.createDataReference(dataURI,
			        idOfNewXmlElement.equals("") ? null : idOfNewXmlElement,
			        newDefaultReference, null);
		}
		xmlSignature.addReference(dataReference);

		// Se anhade la referencia al documento a los parametros
		attachReferenceToParams(tempSignatureParams, dataReference);

		xmlSignature.sign(credential, tempSignatureParams);

		// In signature-only mode, the signature element is copied into a new document of its own,
		// so the result is a standalone XML file.
		if (flagDocument) {
			Document document = XmlDocumentUtil.newDocument();

			document.appendChild(document.importNode(xmlSignature.getXmlSignature().getElement(),
			        true));
			return XmlDocumentUtil.toBytes(document);
		}

		return xadesDoc.getBytes();
	}

	/**
	 * Sustituye la referencia por defecto de los parametros por la referencia
	 * indicada.
	 */
	static void attachReferenceToParams(SignatureParameters input,
	        XmlReference referenceToDocument) {
		if (input.getReferences() != null) {
			final ReferenceInfo[] infos = input.getReferences();
			for (int j = 0; j < infos.length; j++) {
				// Assumes every ReferenceInfo has non-null transform info.
				if (infos[j].getTransformInfo().equals(XmlReference.createDefault())) {
					infos[j].setTransformInfo(referenceToDocument);
				}
			}
		}

		if (input.getDataObjects() != null) {
			final ReferenceSet[] dataObjs = input.getDataObjects();
			for (int i = 0; i < dataObjs.length; i++) {
				final ReferenceSet current = dataObjs[i];
				if (current.getReferences() != null) {
					final XmlReference[] refs = current.getReferences();
					if (refs.length == 1 && refs[0].equals(XmlReference.createDefault())) {
						dataObjs[i].setReferences(new XmlReference[] { referenceToDocument });
					}
				}
			}
		}
	}

	public static SignatureResult buildSignatureResultFromDocument(
	        Credential credential, DigestAlgorithm digestAlgorithm,
	        org.w3c.dom.Document document, byte[] certificateToEmbed,
	        SignatureIdentifier identifier, XmlReference[] refsArray)
	        throws XAdESException, CryptoException, CertificateEncodingException,
	        XMLException {

		int i;
		XmlSignature xmlSignature;

		if (refsArray == null || refsArray.length == 0) {
			throw new XAdESException(6,
			        "La lista de identificadores a firmar está vacia");

		}

		if (certificateToEmbed == null) {
			throw new XAdESException(6,
			        "No tenemos referencia al certificado firmante.");
		}

		XAdESDocument xadesDoc = null;

		xadesDoc = new XAdESDocument(document, null, null, "");
		// The algorithm comes from the credential, unless an explicit digest is given. In that
		// case the digest is paired with the key algorithm of the certificate's public key.
		AlgorithmRegistry algorithmRegistry = AlgorithmRegistry.forName(credential
		        .getSignatureAlgorithm());
		if (digestAlgorithm != null) {
			algorithmRegistry = AlgorithmRegistry.forDigestAndKey(digestAlgorithm,
			        KeyAlgorithm.forName(credential.getCertificate().getPublicKey()
			                .getAlgorithm()));
		}

		xmlSignature = xadesDoc.createSignature(xadesDoc.newSignatureName(),
		        "", algorithmRegistry,
		        "http://www.w3.org/2001/10/xml-exc-c14n#", null, null);

		// This may set null when no digest was given, unlike the other paths, which fall back to
		// the credential.
		xmlSignature.setDigestAlgorithm(digestAlgorithm);

		// Choosing where the signature goes: an explicit parent must belong to this same document.
		// An element name then takes precedence over it, even when that name is not found. The
		// xpath/id is tried only if nothing has been found yet. If no parent results, the call
		// fails.
		if (identifier != null) {
			Element parent = null;
			if (identifier.getElement() != null) {
				if (identifier.getElement().getOwnerDocument() != document) {
					throw new XAdESException(6,
					        "Element parent document != document.");
				}
				parent = identifier.getElement();
			}

			if (identifier.getName() != null) {
				parent = DomUtils.findElementByName((Node) xadesDoc.getDocument()
				        .getDocumentElement(), identifier.getName());
			}

			if (parent == null && identifier.getId() != null) {
				parent = DomUtils.findElementByXpathOrId(xadesDoc.getDocument()
				        .getDocumentElement(), identifier.getId());
			}
			if (parent == null) {
				throw new XMLException(3,
				        "No se encuentra el elemento en el que añadir la nueva firma: "
				                + identifier);
			}
			xmlSignature.setParent(parent, true);
		}

		for (i = 0; i < refsArray.length; i++) {
			xmlSignature.addReference(refsArray[i]);
		}
		// Fresh parameters without signing time or signing certificate; the certificate is
		// embedded below as a raw KeyInfo child instead.
		SignatureParameters sigParams = new SignatureParameters();
		sigParams.setIncludeSigningTime(false);
		sigParams.setIncludeSigningCertificate(false);
		// certificateToEmbed must be an XML document. Its root element is imported into the
		// signature's document before it is appended.
		Document certificateDocument = XmlDocumentUtil.parse(
		        certificateToEmbed, false);
		xmlSignature
		        .getXmlSignature()
		        .getKeyInfo()
		        .addUnknownElement(
		                (Element) xadesDoc.getDocument().importNode(
		                        certificateDocument.getDocumentElement(), true));

		xmlSignature.sign(credential, sigParams);

		// Recogemos nuestro resultado
		SignatureResult result = new SignatureResult();
		result.setCertificate(credential.getCertificate().getEncoded());

		result.setSignature(XmlDocumentUtil
		        .serializeElement(xmlSignature.getSignatureElement()));
		result.setDocument(xadesDoc.getDocument());
		return result;
	}

	public static SignatureResult buildSignatureResult(
	        Credential credential, DigestAlgorithm digestAlgorithm,
	        byte[] parentdocument, byte[] certificateToEmbed,
	        SignatureIdentifier identifier, XmlReference[] refsArray,
	        boolean includeDocument) throws XAdESException, CryptoException,
	        CertificateEncodingException, XMLException {
		Document document = XmlDocumentUtil.parse(parentdocument, false);
		SignatureResult result = buildSignatureResultFromDocument(credential,
		        digestAlgorithm, document, certificateToEmbed, identifier,
		        refsArray);
		// includeDocument=false clears only the document; the signature and certificate bytes are
		// still returned.
		if (!includeDocument) {
			result.setDocument(null);
		}
		return result;

	}

	/**
	 * Applies the plain property set on top of the advanced parameters and returns the object to
	 * sign with. When parameters is non-null, the same instance is changed in place, so the caller
	 * sees the new role, signing time and canonicalization settings. When properties is null,
	 * parameters is returned unchanged, or a fresh SignatureParameters if it was null.
	 */
	private static SignatureParameters applyProperties(SignatureParameters parameters,
	        java.util.Properties properties) {

		SignatureParameters tempSignatureParams = parameters;

		if (tempSignatureParams == null) {
			tempSignatureParams = new SignatureParameters();
		}

		if (properties != null) {

			// The role from the properties is only a fallback. It is ignored if parameters already
			// carries at least one signer role.
			String signerRole = properties.getProperty(SIGNER_ROLE);
			if (!BasicUtils.isEmptyOrNull(signerRole)) {
				LOG.debug("Intentando establecer rol desde propiedad.");
				if (tempSignatureParams.getClaimedRoles() != null && tempSignatureParams.getClaimedRoles().length != 0) {
					LOG.debug("No se establece rol, ya existe previamente");
				} else {
					tempSignatureParams
					        .setClaimedRoles(new String[] { signerRole });
					LOG.debug("Rol establecido");
				}
			}
			// Whenever properties is non-null, this always overwrites the signing time. "true"
			// (any case) stamps DateFactory.now(). Any other value, or a missing key, sets it to
			// null. So a signing time set earlier in parameters is lost unless SigningTime=true is
			// given.
			String includeSigningTime = properties.getProperty(SIGNING_TIME);
			tempSignatureParams.setSigningTime(includeSigningTime != null
			        ? ((Boolean.valueOf(includeSigningTime).booleanValue()) ? DateFactory.now()
			                : null)
			        : null);

			// These two are also overwritten unconditionally, with null when the keys are absent.
			// The literals match XML_CANONICALIZATION_METHOD_KEY and
			// XML_CANONICALIZATION_METHOD_PARAMS_KEY.
			tempSignatureParams.setCanonicalizationMethod(properties
			        .getProperty("XML_CANONICALIZATION_METHOD"));

			final String canonicalizationParametersString = properties.getProperty(
			        "XML_CANONICALIZATION_METHOD_PARAMS");

			tempSignatureParams.setCanonicalizationParams(canonicalizationParametersString);

		}
		return tempSignatureParams;
	}

	/**
	 * Builds the reference list in a fixed order: the default reference (when requested), then
	 * uris, plainUris, fileUris and dirUris. A null or empty array contributes nothing. Null
	 * entries are skipped only in uris.
	 */
	public static List buildReferenceList(boolean addDefaultReference,
	        String[] uris, String[] plainUris, String[] fileUris, String[] dirUris)
	        throws XAdESException {
		List refsList = new ArrayList();
		if (addDefaultReference) {
			refsList.add(XmlReference.createDefault());
		}

		if (uris != null && uris.length > 0) {

			for (int i = 0; i < uris.length; i++) {
				if (uris[i] != null) {

					ReferenceUri uri = new
					        ReferenceUri(uris[i]);

					// An empty URI, or one whose parsed URI part is empty but which carries
					// transforms, stands for the whole document. If the default reference is
					// already in the list, it is skipped so the document is not referenced twice.
					// Otherwise a default reference gets the parsed transforms.
					if (uris[i].equals("") || "".equals(uri.getUri())) {
						if (!addDefaultReference) {
							XmlReference defaultRef = XmlReference.createDefault();
							for (Iterator it =
							        uri.getTransforms()
							                .iterator(); it.hasNext();) {
								defaultRef.addTransform(
								        it.next());
							}
							refsList.add(defaultRef);
						}
					} else if (uris[i].startsWith("xpath:")) {

						XmlReference ref = XmlReference.createXPathReference("", uris[i]);
						refsList.add(ref);
					} else if (uris[i].startsWith("xpath2Filter:")) {
						XmlReference ref = XmlReference.createXPath2FilterReference("", uris[i]);
						refsList.add(ref);
					} else {
						XmlReference ref = XmlReference.createReference(uris[i]);
						refsList.add(ref);
					}

				}
			}
		}
		if (plainUris != null && plainUris.length > 0) {
			for (int i = 0; i < plainUris.length; i++) {

				XmlReference ref = XmlReference.createExternalReference(plainUris[i]);
				refsList.add(ref);
			}

		}

		if (fileUris != null && fileUris.length > 0) {
			for (int i = 0; i < fileUris.length; i++) {

				XmlReference ref = XmlReference.createFileReference(fileUris[i]);
				refsList.add(ref);
			}
		}

		if (dirUris != null && dirUris.length > 0) {
			for (int i = 0; i < dirUris.length; i++) {

				XmlReference ref = XmlReference.createRelativeFileReference(dirUris[i]);
				refsList.add(ref);
			}
		}

		return refsList;
	}

	public static XmlReference[] buildReferenceArray(String[] uris)
	        throws XAdESException {

		List refsList = new ArrayList();

		if (uris != null && uris.length > 0) {
			for (int i = 0; i < uris.length; i++) {
				if (uris[i] == null || "".equals(uris[i])) {
					refsList.add(XmlReference.createDefault());
				} else if (uris[i].startsWith("http")) {
					XmlReference ref = XmlReference.createExternalReference(uris[i]);
					refsList.add(ref);
				} else if (uris[i].startsWith("file://")) {
					final String pureName = uris[i].substring("file://"
					        .length());
					XmlReference ref;
					if (!pureName.startsWith("./") && !pureName.startsWith(".\\")) {
						ref = XmlReference.createFileReference(pureName);
					} else {
						ref = XmlReference.createRelativeFileReference(pureName);
					}
					refsList.add(ref);

				} else if (uris[i].startsWith("xpath:")) {
					XmlReference ref = XmlReference.createXPathReference("", uris[i]);
					refsList.add(ref);
				} else if (uris[i].startsWith("xpath2Filter:")) {

					XmlReference ref = XmlReference.createXPath2FilterReference("", uris[i]);
					refsList.add(ref);
				} else {
					XmlReference ref = XmlReference.createReference(uris[i]);
					refsList.add(ref);
				}

			}
		}

		Object[] refsArray = refsList.toArray();
		// create and init array
		final XmlReference[] refs = new XmlReference[refsArray.length];
		for (int i = 0; i < refs.length; i++) {
			refs[i] = (XmlReference) refsArray[i];
		}

		return refs;
	}

	/**
	 * Algoritmo de firma a partir de los parametros o, si no lo indican, de la
	 * credencial.
	 */
	private static AlgorithmRegistry selectSignatureAlgorithm(
	        Credential credential, SignatureParameters parameters) throws CryptoException {
		DigestAlgorithm candidate = null;
		if (parameters != null) {
			candidate = parameters.getDigestAlgorithm();
		}

		// Without a digest in the parameters, the credential's own signature algorithm is used
		// unchanged. With one, it is combined with the certificate key's algorithm name.
		if (candidate == null) {
			return AlgorithmRegistry.forName(credential.getSignatureAlgorithm());
		}
		return AlgorithmRegistry.forDigestAndKey(candidate,
		        KeyAlgorithm.forName(credential.getCertificate().getPublicKey().getAlgorithm()));
	}

	/**
	 * Algoritmo de digest a partir de los parametros o, si no lo indican, de la
	 * credencial.
	 */
	private static DigestAlgorithm selectDigestAlgorithm(
	        Credential credential, SignatureParameters parameters) {
		DigestAlgorithm candidate = null;
		if (parameters != null) {
			candidate = parameters.getDigestAlgorithm();
		}
		// The credential's digest is used whenever the parameters are null or set no digest.
		if (candidate == null) {
			return credential.getDigestAlgorithm();
		}
		return candidate;
	}

	private static String getSignaturePolicy(SignatureParameters tempSignatureParams) {
		if (tempSignatureParams == null) {
			return null;
		}
		return tempSignatureParams.getSignaturePolicyId();
	}

}
