/*
 * Holds the state of one signature found in a PDF and carries out the PAdES long-term validation
 * steps shared by the signature kinds. At construction it reads the signature's /Contents bytes
 * and their SHA-1 hash. It then collects certificates, CRLs and OCSP responses from the document's
 * DSS dictionary and checks that pages and form fields did not change between revisions.
 * Subclasses supply createVerificationInfo, instances can be chained through
 * previousInfo/nextInfo, and a link to a PdfTimestampLtv decides which revision's DSS
 * retrieveRevocationInfo reads. Collected data is copied into the GeneralSignatureType's VRI
 * content, retrieveVriRevocationInfo reads it back, and createEtsiInfo exposes it to the verifier
 * through an EtsiSource view.
 */
package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;
import com.sydenor.dsp.module.motor.dv.jaxme.CertificatesType;
import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;
import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.CRLsTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.CertificatesTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.InfoValidationTypeImpl;
import com.sydenor.dsp.module.motor.dv.jaxme.impl.OCSPsTypeImpl;
import com.sydenor.dsp.module.motor.etsi.EtsiSource;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Clase genérica para recuperar los datos de la firma en un PDF. Se creará una
 * instancia por cada firma que se encuentre en el documento.
 * 
 * Incluye utilidades para validación de las firmas conforme a los perfiles
 * PAdES LTV.
 */
public abstract class PDFContentInfo
{
	/**
	 * Per-instance logger; the static logVriContent uses staticLogger instead because it has no
	 * instance to reach.
	 */
	private final Log logger = LogFactory.getLog();
	private static final Log staticLogger = LogFactory.getLog();

	/**
	 * Stays empty until collectFromDss finds a DSS dictionary, which then sets it to
	 * "PAdES-LTV-1.1.1" or, with a qualifying ESIC extension, "PAdES-LTV-1.1.2".
	 */
	private String ltvLevel = ""; // Determina el valor en función de los reqs
									// de PAdES: PAdES LTV que se definen
									// dentro del diccionario
									// DSS,Extensions,ESIC

	private DocumentContext context = null;
	/**
	 * Taken from the context by the two-argument constructor and shared with the other signatures
	 * of the same document; the one-argument constructor leaves this and pdfReader null.
	 */
	private AcroFields acroFields = null;
	private PdfReader pdfReader = null;

	/**
	 * The signature field's dictionary, whose /Contents entry yields signatureBytes.
	 */
	private PdfDictionary signatureDictionary = null;
	/**
	 * Set from outside through setSigningCertificate; nothing in this class derives it.
	 */
	private ExtendedCertificate signingCertificate = null;

	// Indica cual es la firma anterior a esta. Será null si no se encuentra
	// ninguno anterior
	private PDFContentInfo previousInfo = null;
	// Indica cual es la firma siguiente a esta. Será null si no se encuentra
	// ninguno siguiente.
	private PDFContentInfo nextInfo = null;

	/**
	 * Field name of the signature in the AcroForm; every AcroFields lookup here (signature
	 * dictionary, revision, coverage, extractRevision) is keyed by it.
	 */
	private String signatureName = null;
	private String signingTime = null;

	/**
	 * Revision number reported by AcroFields for this signature, fixed at construction and logged
	 * against getTotalRevisions.
	 */
	private int revision;
	private boolean coversWholeDocument;

	/**
	 * Set to true by comparePages or compareFields just before they throw, so the flags hold even
	 * when the error itself is not recorded; verifyRevisions copies them into the SignatureInfo.
	 */
	private boolean pagesChanged = false;
	private boolean fieldsChanged = false;

	/**
	 * Names appended by addSignatureName; this class only adds to the list and never reads it.
	 */
	List signatureNames = new ArrayList();

	// Cada firma mantendrá un reader distinto sobre el mismo documento
	// En este reader se referenciará a un fichero que podrá ser el mismo para
	// todas las firmas del documento
	private File tempFile = null;

	private PdfTimestampLtv timestampLtv = null; // Marca de tiempo asociada a
													// esta firma

	private byte[] signatureBytes = null;
	/**
	 * Uppercase hex SHA-1 of signatureBytes, the key under which a PAdES VRI dictionary stores
	 * per-signature entries; collectFromDss also tries the lowercase form.
	 */
	private String signatureHash = null;
	/**
	 * These three arrays stay null until retrieveRevocationInfo or retrieveVriRevocationInfo fills
	 * them; the EtsiSource views read them at call time.
	 */
	private ExtendedCertificate[] certificates = null;
	private CrlBase[] crls = null;
	private OcspResponse[] ocsps = null;
	/**
	 * Certificates added by subclasses; the EtsiSource from createEtsiInfo appends them after the
	 * DSS certificates whenever the list is not empty.
	 */
	protected List extraCertificates = new ArrayList();

	/**
	 * Set by collectFromDss whenever a DSS dictionary exists, even without a VRI entry for this
	 * hash, and by retrieveVriRevocationInfo when any category is non-empty; read by the
	 * EtsiSource availability check.
	 */
	private boolean vriFound = false;

	/**
	 * Shared guard of retrieveRevocationInfo and retrieveVriRevocationInfo: whichever completes
	 * first sets it, and later calls of either only log. It is set even when the document has no
	 * DSS.
	 */
	private boolean revocationInfoRetrieved = false;

	/**
	 * Set by selectDistributedInfo; its presence is what isDistributedValidation tests.
	 */
	protected SignatureInfo distributedInfo = null;
	protected String signerInfo = null;
	/**
	 * Must be set through setGeneralSignature before retrieveRevocationInfo reaches a DSS, and
	 * before retrieveVriRevocationInfo, since both dereference it.
	 */
	protected GeneralSignatureType generalSignature = null;

	/**
	 * Builds an instance bound only to the context; signature name, readers, dictionary, bytes and
	 * hash remain null.
	 */
	public PDFContentInfo(DocumentContext context)
	{
		this.context = context;
	}

	/**
	 * Reads everything that does not depend on the signature kind: the signature dictionary, the
	 * raw /Contents bytes and their hash, the revision number and whether the signature covers the
	 * whole document. Only a missing SHA-1 algorithm is translated into a PDFException; any other
	 * error leaves the constructor as it was thrown.
	 */
	public PDFContentInfo(DocumentContext context, String signatureName)
			throws PDFException
	{

		this(context);

		try
		{

			// The readers are shared with the context rather than opened per signature.
			acroFields = context.acroFields;
			pdfReader = context.pdfReader;

			setSignatureName(signatureName);
			signatureDictionary = getContext().acroFields
					.getSignatureDictionary(getSignatureName());

			// /Contents may be an indirect reference, so it is resolved through getPdfObject
			// before the cast to PdfString.
			PdfString signature = (PdfString) PdfReader.getPdfObject(getSignatureDictionary()
					.get(PdfName.CONTENTS));

			logger.debug("Búsqueda común de información");

			// getOriginalBytes keeps the bytes as read from the file, before any decryption, and
			// the hash below is computed over exactly these bytes.
			setSignatureBytes(signature.getOriginalBytes());
			// The hex digest is uppercased so it can be used directly as a VRI key.
			setSignatureHash(ByteUtils.toHex(
					HashUtil.sha1(getSignatureBytes())).toUpperCase());

			setRevision(getAcroFields().getRevision(getSignatureName()));
			boolean coversWholeDocument = getAcroFields()
					.signatureCoversWholeDocument(getSignatureName());
			setCoversWholeDocument(coversWholeDocument);
			// The coverage result is also pushed into the shared context, which every construction
			// of this kind writes to.
			context.setSignatureCoversWholeDocument(coversWholeDocument);

			logger.debug("Signature covers whole document: "
					+ getAcroFields()
							.signatureCoversWholeDocument(getSignatureName()));
			logger.debug("Document revision: " + getRevision() + " of "
					+ getAcroFields().getTotalRevisions());

		}
		catch (NoSuchAlgorithmException e)
		{
			logger.error("Error al verificar el PDF", e);
			// A missing SHA-1 provider surfaces as PDFException code 2 with the original cause
			// attached.
			throw new PDFException(2, "Error en el certificado.", e);
		}
	}

	/**
	 * Implemented by each signature kind to build its SignatureInfo from the search engine,
	 * timestamp manager, revocation date choice, CRL options and verification source.
	 */
	abstract SignatureInfo createVerificationInfo(
			CertificateSearchEngine engine, TimeStampManager tsManager,
			RevocationDates revocationSelector, CrlOptions crlOptions,
			VerificationSource source, boolean online) throws XMLException;

	/**
	 * Método que recuperará la información de esta firma del diccionario DSS.
	 * La revisión de donde se saque dependerá de la tipología: - Firma sin
	 * PdfTimestampLtv asociado: se recupera desde la revisión final. - Firma
	 * con PdfTimestampLtv asociado: se recupera de la revisión de dicho
	 * PdfTimestampLtv.
	 */
	void retrieveRevocationInfo() throws PAdESException,
			CertificateEncodingException, CRLException, OCSPException
	{
		logger.debug("Búsqueda de información de estado de revocación para firma: "
				+ getSignatureName());

		// Runs at most once per instance, together with retrieveVriRevocationInfo through the same
		// flag; a second call changes nothing.
		if (revocationInfoRetrieved)
		{
			logger.debug("Ya se ha recuperado la información");
		}
		else
		{

			// Without a DSS the arrays stay as they were and generalSignature is not touched, yet
			// the flag below is still set.
			if (!getContext().hasDss())
			{
				logger.debug("El documento no dispone de diccionario DSS");
			}
			else
			{
				logger.debug("El documento dispone de diccionario DSS");
				List certificates = new ArrayList();
				List crls = new ArrayList();
				List ocsps = new ArrayList();

				// The revision whose DSS is read depends on the concrete type: a content signature
				// reads the final revision unless it is linked to a PdfTimestampLtv, in which case
				// it reads the revision ending at that timestamp; a PdfTimestampLtv reads the
				// final revision only when it lies in it. Any other subclass is rejected with
				// PAdESException code 3.
				if (this instanceof PdfSignature2)
				{
					// El caso de una firma de contenido

					if (this.getTimestampLtv() == null)
					{ // La firma no se encuentra dentro de una revisión de una
						// firma de tipo Marca de tiempo.
						logger.debug("Recuperación de información para firma "
								+ getSignatureName()
								+ " de la revisión final");
						// getPdfReader is the shared context reader, so this sees the DSS as it
						// stands in the final revision.
						collectFromDss(getPdfReader(), getSignatureHash(),
								certificates, crls, ocsps);
					}
					else
					{
						// Buscamos el DSS en la revisión de su marca de tiempo
						logger.debug("Recuperación de información para firma "
								+ getSignatureName()
								+ " de la revisión de su TimestampLtv: "
								+ getTimestampLtv().getSignatureName());
						// collectFromRevision extracts the revision that ends with the given
						// timestamp's signature and reads its DSS, so data added by later updates
						// is not seen.
						collectFromRevision(getTimestampLtv(),
								getSignatureHash(), certificates, crls, ocsps);
					}
				}
				else if (this instanceof PdfTimestampLtv)
				{
					// El caso de una firma de marca de tiempo.
					if (((PdfTimestampLtv) this).isInFinalRevision())
					{
						logger.debug("Recuperación de información para TimestampLtv "
								+ getSignatureName()
								+ " de la revisión final del documento");
						collectFromDss(getPdfReader(), getSignatureHash(),
								certificates, crls, ocsps);
					}
					else
					{
						logger.debug("Recuperación de información para TimestampLtv "
								+ getSignatureName()
								+ " de la revisión de su TimestampLtv: "
								+ getTimestampLtv().getSignatureName());
						// A timestamp outside the final revision reads from the revision of its
						// own linked timestamp, so getTimestampLtv must be non-null on this path.
						collectFromRevision(getTimestampLtv(),
								getSignatureHash(), certificates, crls, ocsps);
					}
				}
				else
				{
					throw new PAdESException(3,
							"Unknow pdf signature impl: "
									+ getSignatureName());
				}

				// The listing below is built only when debug logging is on, keeping the iteration
				// off the normal path.
				if (logger.isDebugEnabled())
				{
					logger.debug("Certificados encontrados: "
							+ certificates.size());
					Iterator it = certificates.iterator();
					ExtendedCertificate o;
					while (it.hasNext())
					{
						o = (ExtendedCertificate) it.next();
						logger.debug(" - Certificate SubjectDN: "
								+ o.getSubjectDN()
										.getName() + ". SerialNumber: "
								+ o.getSerialNumber());
					}

					logger.debug("CRLs encontradas: " + crls.size());
					it = crls.iterator();
					while (it.hasNext())
					{
						CrlBase q = (CrlBase) it.next();
						logger.debug(" - Crl IssuerDN: "
								+ q.getIssuerDN().getName() + ". ThisUpdate: "
								+ q.getThisUpdate() + ". NextUpdate: "
								+ q.getNextUpdate());
					}

					logger.debug("Ocsps encontrados: " + ocsps.size());
					it = ocsps.iterator();
					while (it.hasNext())
					{
						OcspResponse q = (OcspResponse) it.next();
						BasicUtils.toLogDebug(logger, q.describe());
					}
				}

				// The lists become arrays; a DSS with no usable entries leaves empty arrays, not
				// null.
				setCertificates((ExtendedCertificate[]) certificates
						.toArray(new ExtendedCertificate[] {}));
				setCrls((CrlBase[]) crls.toArray(new CrlBase[] {}));
				setOcsps(((OcspResponse[]) ocsps
						.toArray(new OcspResponse[] {})));

				// Ponemos la info en el objeto generalSignature
				
				InfoValidationType vriDictionary = new InfoValidationTypeImpl();
				// A fresh VRI content object replaces whatever the GeneralSignatureType held, so
				// the encodings added below are all it carries; retrieveVriRevocationInfo later
				// rebuilds the arrays from exactly these lists.
				this.generalSignature.setVRIDictionaryContent(vriDictionary);
				
				CertificatesType certs = new CertificatesTypeImpl();
				vriDictionary.setCertificates(certs);
				List certificate = certs.getCertificate();
				ExtendedCertificate[] embeddedCerts = getCertificates();
				if (embeddedCerts != null)
					for (int i = 0; i < embeddedCerts.length; i++)
						certificate.add(embeddedCerts[i].getEncoded());

				CRLsType crlsType = new CRLsTypeImpl();
				vriDictionary.setCRLs(crlsType);
				List crlList = crlsType.getCRL();
				CrlBase[] embeddedCrls = getCrls();
				if (embeddedCrls != null)
					for (int i = 0; i < embeddedCrls.length; i++)
						crlList.add(embeddedCrls[i].getEncoded());

				OCSPsType ocspsType = new OCSPsTypeImpl();
				vriDictionary.setOCSPs(ocspsType);
				List ocspList = ocspsType.getOCSP();
				OcspResponse[] embeddedOcsps = getOcsps();
				if (embeddedOcsps != null)
					for (int i = 0; i < embeddedOcsps.length; i++)
						ocspList.add(embeddedOcsps[i].getEncoded2());

			}
			// Marcamos como procesada la información
			revocationInfoRetrieved = true;
		}

		logger.debug("FIN búsqueda de información de estado de revocación para firma: "
				+ getSignatureName());
	}

	/**
	 * Opens a reader on the revision that ends with this signature. With a null file the revision
	 * is parsed in memory from the extracted stream; otherwise it is first written to the file and
	 * read through a RandomAccessFileOrArray opened with forceRead false, so the file is read on
	 * demand. The caller owns the returned reader and must close it and delete the file.
	 */
	public PdfReader openRevisionReader(File tempFile)
			throws IOException
	{
		InputStream extractedStream = getAcroFields().extractRevision(
				getSignatureName());
		PdfReader reader = null;

		if (tempFile == null)
		{
			reader = new PdfReader(extractedStream, getContext().getPassword());
		}
		else
		{
			// The stream is copied in 4096-byte chunks and the file closed before it is reopened
			// for reading, so every byte is written before parsing starts.
			FileOutputStream fos = new FileOutputStream(tempFile);
			BasicUtils.copy(extractedStream, fos, 4096);
			BasicUtils.close(fos);
			fos = null;

			logger
					.debug("Componemos RandomAccessFileOrArray a partir de nombre de fichero de entrada.");
			String absolutePath = tempFile.getAbsolutePath();
			RandomAccessFileOrArray randomAccessFileOrArray = new RandomAccessFileOrArray(
					absolutePath, false, true);
			logger.debug("Instanciado RandomAccessFileOrArray");

			reader = new PdfReader(randomAccessFileOrArray, null);
		}

		return reader;
	}

	protected int getRevision()
	{
		return revision;
	}

	private void setRevision(int revision)
	{
		this.revision = revision;
	}

	protected boolean isCoversWholeDocument()
	{
		return coversWholeDocument;
	}

	private void setCoversWholeDocument(boolean coversWholeDocument)
	{
		this.coversWholeDocument = coversWholeDocument;
	}

	public ExtendedCertificate getSigningCertificate()
	{
		return signingCertificate;
	}

	/**
	 * The argument must be non-null, since its subject DN is logged right away.
	 */
	public void setSigningCertificate(ExtendedCertificate signingCertificate)
	{
		this.signingCertificate = signingCertificate;
		logger.debug("Certificado firmante: "
				+ this.signingCertificate.getSubjectDN().getName());
	}

	PDFContentInfo getPreviousInfo()
	{
		return previousInfo;
	}

	void setPreviousInfo(PDFContentInfo previousInfo)
	{
		this.previousInfo = previousInfo;
	}

	PDFContentInfo getNextInfo()
	{
		return nextInfo;
	}

	void setNextInfo(PDFContentInfo nextInfo)
	{
		this.nextInfo = nextInfo;
	}

	public String getSignatureName()
	{
		return signatureName;
	}

	protected void setSignatureName(String signatureName)
	{
		this.signatureName = signatureName;
	}

	/**
	 * A view with no search engine and no signer certificates, so the external chain search in its
	 * getCertificates is always skipped.
	 */
	protected EtsiSource createDefaultEtsiInfo()
	{
		return createEtsiInfo((CertificateSearchEngine) null,
				(ExtendedCertificate[]) null);
	}

	/**
	 * Returns a live view over this object: each getter reads the current arrays when called, so
	 * data collected after the view is created is still seen. When the context enables external
	 * chain search and an engine is given, signerCertificates must be non-null.
	 */
	protected EtsiSource createEtsiInfo(final CertificateSearchEngine engine,
			final ExtendedCertificate[] signerCertificates)
	{
		return new EtsiSource()
		{
			@Override
			public boolean isAvailable()
			{
				// Availability is the vriFound flag, forced to false when no previous info is
				// linked; the log treats that case as the last signature, whose data is retrieved
				// for online verification.
				boolean dssFound = PDFContentInfo.this.isVriFound();
				if (PDFContentInfo.this.getPreviousInfo() == null)
				{ // Esto es la última firma
					logger
							.debug("Recuperación de datos para verificación online por ser la última firma.");
					dssFound = false;
				}
				return dssFound;
			}

			@Override
			public CrlBase[] getCRLs()
			{
				return getCrls();
			}

			@Override
			public ExtendedCertificate[] getCertificates()
			{
				// Result order: DSS certificates, then extraCertificates, then issuers found by
				// the chain search. With no extra certificates and no chain search the stored
				// array is returned as is, possibly null.
				ExtendedCertificate[] signatureEmbedded = PDFContentInfo.this.getCertificates();

				if (PDFContentInfo.this.extraCertificates.size() > 0)
				{
					List allCertificates = new ArrayList();
					if (signatureEmbedded != null)
						for (int i = 0; i < signatureEmbedded.length; i++)
							allCertificates.add(signatureEmbedded[i]);

					Iterator it = PDFContentInfo.this.extraCertificates.iterator();
					while (it.hasNext())
						allCertificates.add(it.next());

					signatureEmbedded = ((ExtendedCertificate[]) allCertificates
							.toArray(new ExtendedCertificate[] {}));
				}

				if (PDFContentInfo.this.context.isExternalChainSearch() && engine != null)
				{
					PDFContentInfo.this.logger.debug("Activada busqueda externa de cadena de certificación");
					List allCertificates = new ArrayList();
					if (signatureEmbedded != null)
						for (int i = 0; i < signatureEmbedded.length; i++)
							allCertificates.add(signatureEmbedded[i]);

					// Each signer certificate is walked up independently; a CertificateException
					// for one only logs and moves on to the next, keeping issuers already found.
					for (int i = 0; i < signerCertificates.length; i++)
						try
						{
							PDFContentInfo.this.logger.debug("Busqueda de cadena de certificación de: "
									+ signerCertificates[i].getSubjectDN().getName());
							ExtendedCertificate issuer = engine.findVerifiedIssuer(signerCertificates[i]);
							if (issuer != null)
							{
								allCertificates.add(issuer);
								ExtendedCertificate tempIssuer = engine.findVerifiedIssuer(issuer);
								while (tempIssuer != null && !issuer.equals(tempIssuer))
								{
									PDFContentInfo.this.logger.debug("Añadiendo certificado: " + tempIssuer.getSubjectDN().getName());
									allCertificates.add(tempIssuer);
									issuer = tempIssuer;
									tempIssuer = engine.findVerifiedIssuer(issuer);
								}
							}
						}
						catch (CertificateException e)
						{
							PDFContentInfo.this.logger.debug("Problema al obtener cadena de certificación de certificado: "
									+ signerCertificates[i].getSubjectDN().getName());
						}
					signatureEmbedded = ((ExtendedCertificate[]) allCertificates.toArray(new ExtendedCertificate[] {}));
				}

				return signatureEmbedded;
			}

			@Override
			public OcspResponse[] getOCSPResponses()
			{
				return getOcsps();
			}

			// No separate set of other certificates is offered; all certificates come through
			// getCertificates.
			@Override
			public ExtendedCertificate[] getOtherCertificates()
			{
				return null;
			}
		};
	}

	ExtendedCertificate[] getCertificates()
	{
		return certificates;
	}

	void setCertificates(ExtendedCertificate[] certificates)
	{
		this.certificates = certificates;
	}

	CrlBase[] getCrls()
	{
		return crls;
	}

	void setCrls(CrlBase[] crls)
	{
		this.crls = crls;
	}

	OcspResponse[] getOcsps()
	{
		return ocsps;
	}

	void setOcsps(OcspResponse[] ocsps)
	{
		this.ocsps = ocsps;
	}

	String getSignatureHash()
	{
		return signatureHash;
	}

	private void setSignatureHash(String signatureHash)
	{
		this.signatureHash = signatureHash;
	}

	public byte[] getSignatureBytes()
	{
		return signatureBytes;
	}

	protected void setSignatureBytes(byte[] signatureBytes)
	{
		this.signatureBytes = signatureBytes;
	}

	DocumentContext getContext()
	{
		return context;
	}

	AcroFields getAcroFields()
	{
		return acroFields;
	}

	PdfReader getPdfReader()
	{
		return pdfReader;
	}

	PdfDictionary getSignatureDictionary()
	{
		return signatureDictionary;
	}

	public String getSigningTime()
	{
		return signingTime;
	}

	public void setSigningTime(String signingTime)
	{
		this.signingTime = signingTime;
	}

	/**
	 * The argument must be non-null, since its signature name is logged before it is stored.
	 */
	protected void setTimestampLtv(PdfTimestampLtv timestampLtv)
	{
		logger.debug("Asignando PDFTimestampLtv " + timestampLtv.getSignatureName()
				+ " a PDFContentInfo " + this.getSignatureName());
		this.timestampLtv = timestampLtv;
	}

	protected PdfTimestampLtv getTimestampLtv()
	{
		return this.timestampLtv;
	}

	private boolean isVriFound()
	{
		return vriFound;
	}

	File getTempFile()
	{
		return tempFile;
	}

	void setTempFile(File tempFile)
	{
		this.tempFile = tempFile;
	}

	void addSignatureName(String string)
	{
		signatureNames.add(string);
	}

	private boolean isPagesChanged()
	{
		return pagesChanged;
	}

	private void setPagesChanged(boolean pagesChanged)
	{
		this.pagesChanged = pagesChanged;
	}

	private boolean isFieldsChanged()
	{
		return fieldsChanged;
	}

	private void setFieldsChanged(boolean fieldsChanged)
	{
		this.fieldsChanged = fieldsChanged;
	}

	public String getLtvLevel()
	{
		return ltvLevel;
	}

	public void setLtvLevel(String ltvLevel)
	{
		this.ltvLevel = ltvLevel;
	}

	/**
	 * Reads the DSS of the revision that ends with contentInfo's signature, through a temporary
	 * copy when this object has a temp file. A failure to create the copy only logs and falls back
	 * to parsing in memory; an IOException while opening the revision becomes PAdESException code
	 * 2.
	 */
	private void collectFromRevision(PDFContentInfo contentInfo,
			String signatureHash, List certificates, List crls, List ocsps)
			throws PAdESException
	{
		File tempFile = null;
		PdfReader pdfReader = null;
		try
		{
			try
			{
				// PadesUtils.createTempFile derives the working file from this object's temp file;
				// tempFile stays null when there is none, which selects the in-memory path of
				// openRevisionReader.
				if (getTempFile() != null)
				{
					tempFile = PadesUtils.createTempFile(getTempFile());
				}
			}
			catch (IOException e1)
			{
				logger
						.error("Error en la creación del ficheros temporales, se realizará la verificación sin utilizar estos ficheros: "
								+ e1.getMessage()
								+ ". StackTrace: "
								+ BasicUtils.getStackTrace(e1));
			}

			pdfReader = contentInfo.openRevisionReader(tempFile);
			// The hash passed on is this object's own, and it is what the VRI lookup in
			// collectFromDss searches for.
			collectFromDss(pdfReader, getSignatureHash(), certificates, crls,
					ocsps);
		}
		catch (IOException e)
		{
			throw new PAdESException(2, e);
		}
		finally
		{
			// The reader is closed and the temporary file deleted on every path, including when
			// reading throws.
			if (pdfReader != null)
				pdfReader.close();

			PadesUtils.deleteFile(tempFile);
		}
	}

	/**
	 * Fills the three lists from the catalog's DSS in the given reader and sets ltvLevel from the
	 * ESIC extension. Certificates and CRLs are added only when not already present by equals,
	 * OCSP responses are always appended, and an entry that fails to parse is logged at info level
	 * and skipped so the rest are still read. The caller's lists are extended, not cleared.
	 */
	private void collectFromDss(PdfReader reader, String signatureHash,
			List certificates, List crls, List ocsps)
	{
		// Leer el DSS y extraer todos los datos que tenga al respecto
		// Buscar el diccionario DSS en el PDFReader: BaseField ("/DSS");
		PdfDictionary dss = reader.getCatalog().getAsDict(
				PadesUtils.DSS_NAME);
		if (dss == null)
		{
			logger.debug("No existe diccionario DSS para esta firma");
		}
		else
		{
			// Without an ESIC extension, or when it does not meet the rule below, the level stays
			// 1.1.1.
			String versionLTV = "1.1.1"; // Versión por defecto
			PdfDictionary extensions = (PdfDictionary) reader.getCatalog().get(
					PdfName.EXTENSIONS);
			if (extensions != null)
			{
				PdfName key;
				PdfObject value;
				for (Iterator it = extensions.getKeys().iterator(); it
						.hasNext();)
				{
					key = (PdfName) it.next();

					value = extensions.get(key);
					if (key.equals(PadesUtils.ESIC_NAME))
					{ // Encontrada extensión ESIC
						logger.debug("Encontrada extension ESIC");
						/*
						 * Buscar dentro el campo /BaseVersion y /ExtensionLevel
						 * para buscar la versión en la informar del PAdES:
						 * versionLTV 1. Si BaseVersion = 1.7 y ExtensionLevel >=
						 * 1 -> PAdES-LTV-1.1.2 2. else -> PAdES-LTV-1.1.1
						 */
						PdfDictionary esicDictionary = (PdfDictionary) value;
						// Example: an ESIC entry with BaseVersion 1.7 and ExtensionLevel 2 gives
						// level 1.1.2, while ExtensionLevel 0 or any other BaseVersion keeps
						// 1.1.1.
						if (esicDictionary.getAsName(PdfName.BASEVERSION)
								.equals(PadesUtils.PDF_VERSION_1_7))
						{
							PdfNumber extensionLevel = esicDictionary
									.getAsNumber(PdfName.EXTENSIONLEVEL);
							if (extensionLevel.intValue() >= 1)
							{ // Encontrada extensión ESIC en un documento en
								// versión 1.7
								versionLTV = "1.1.2";
							}
						}
					}
				}
			}
			setLtvLevel("PAdES-LTV-" + versionLTV);

			// Los nombres de datos que nos interesan
			PdfName containsCertificatesName = PadesUtils.CERTS_NAME;
			PdfName containsCRLsName = PadesUtils.CRLS_NAME;
			PdfName containsOCSPsName = PadesUtils.OCSPS_NAME;

			// The flag is raised as soon as a DSS exists, before and regardless of any VRI entry
			// for this signature.
			vriFound = true;
			PdfDictionary vri = dss.getAsDict(PadesUtils.VRI_NAME);
			if (vri == null)
			{
				logger.debug("No existe diccionario VRI");
			}
			else
			{
				logger.debug("Existe diccionario VRI");
				logger.debug("Búsqueda de entrada en el diccionario VRI: "
						+ signatureHash.toUpperCase());
				// The VRI dictionary is keyed by the signature hash; the uppercase key is tried
				// first, then the lowercase one.
				PdfDictionary vriSignatureHash = vri
						.getAsDict(new PdfName(signatureHash.toUpperCase()));
				if (vriSignatureHash == null)
				{
					vriSignatureHash = vri.getAsDict(new PdfName(
							signatureHash.toLowerCase()));
				}
				if (vriSignatureHash == null)
				{
					// NO está el hash de la firma el dicionario VRI
					logger.debug("No existe entrada VRI para esta firma");
				}
				else
				{
					logger.debug("Encontrada entrada VRI para esta firma");
					// A matching entry is only logged; the lists below are filled from the
					// DSS-wide arrays whatever the VRI entry holds.
					logVriContent(vriSignatureHash);
				}
			}

			// Añadir certificados, CRLs y OCSPs encontrados
			PdfArray allCertificates = dss
					.getAsArray(containsCertificatesName);
			// Each array entry is read as a stream holding one encoded certificate, whose decoded
			// bytes are parsed on their own.
			if (allCertificates != null)
			{
				PdfStream certificate;
				for (int i = 0; i < allCertificates.size(); i++)
				{
					certificate = allCertificates.getAsStream(i);
					try
					{
						ExtendedCertificate foundCertificate = ExtendedCertificate
								.getInstance(new ByteArrayInputStream(
										PdfReader.getStreamBytes((PRStream) certificate)));
						if (!certificates.contains(foundCertificate))
							certificates.add(foundCertificate);
					}
					catch (CertificateException e)
					{
						logger
								.info("Problema en la obtención de Certificado incrustado en la firma: "
										+ e);
					}
					catch (IOException e)
					{
						logger
								.info("Problema en la obtención de información incrustada en la firma: "
										+ e);
					}
				}
			}

			PdfArray allCrls = dss.getAsArray(containsCRLsName);
			if (allCrls != null)
			{
				PdfStream crl;
				CrlBase foundCrl;
				for (int i = 0; i < allCrls.size(); i++)
				{
					crl = allCrls.getAsStream(i);
					try
					{
						// CRLs and OCSP responses read here are tagged with the source label
						// "DocumentEmbedded.VRIDictionary", the same label
						// retrieveVriRevocationInfo uses.
						foundCrl = CrlBase.create(
								new ByteArrayInputStream(
										PdfReader.getStreamBytes((PRStream) crl)),
								"DocumentEmbedded.VRIDictionary");
						
						if (!crls.contains(foundCrl))
							crls.add(foundCrl);
					}
					catch (com.sydenor.dsp.module.motor.exception.CRLException e)
					{
						logger
								.info("Problema en la obtención de CRL incrustada en la firma: "
										+ e);
					}
					catch (IOException e)
					{
						logger
								.info("Problema en la obtención de información incrustada en la firma: "
										+ e);
					}
				}
			}

			PdfArray allOcsps = dss.getAsArray(containsOCSPsName);
			if (allOcsps != null)
			{
				PdfStream ocsp;
				OcspResponse foundOcsp;
				for (int i = 0; i < allOcsps.size(); i++)
				{
					ocsp = allOcsps.getAsStream(i);
					try
					{
						foundOcsp = OcspResponse.fromBytes(
								PdfReader.getStreamBytes((PRStream) ocsp),
								"DocumentEmbedded.VRIDictionary");
						ocsps.add(foundOcsp);
					}
					catch (OCSPException e)
					{
						logger
								.info("Problema en la obtención de OCSP incrustado en la firma: "
										+ e);
					}
					catch (IOException e)
					{
						logger
								.info("Problema en la obtención de información incrustada en la firma: "
										+ e);
					}
				}
			}
			logger.debug("Fin de análisis de diccionario DSS");
		}
	}

	/**
	 * Debug-only dump of one VRI entry: parses its certificate, CRL and OCSP arrays (the singular
	 * PadesUtils names, unlike the plural DSS ones) and logs each certificate's subject and
	 * serial, each CRL's issuer and each OCSP signer's issuer and serial. Nothing is returned or
	 * stored.
	 */
	private static void logVriContent(PdfDictionary vri)
	{
		staticLogger.debug("Información de contenido de diccionario VRI para la firma");

		PdfName containsCertificatesVRIName = PadesUtils.CERT_NAME;
		PdfName containsCRLsVRIName = PadesUtils.CRL_NAME;
		PdfName containsOCSPsVRIName = PadesUtils.OCSP_NAME;

		// Each category has its own outer catch of Exception, so a malformed certificate array,
		// even one failing with an unchecked error such as a bad cast, does not stop the CRL and
		// OCSP logging.
		try
		{
			// Recuperar todos los datos asociados a esta firma y volcar
			// los certificados, CRLs y OCSPs encontrados
			PdfArray allCertificates = vri
					.getAsArray(containsCertificatesVRIName);
			if (allCertificates != null)
			{
				PdfStream certificate;
				for (int i = 0; i < allCertificates.size(); i++)
				{
					certificate = allCertificates.getAsStream(i);
					try
					{
						ExtendedCertificate foundCertificate = ExtendedCertificate
								.getInstance(new ByteArrayInputStream(
										PdfReader.getStreamBytes((PRStream) certificate)));
						staticLogger.debug("CERT VRI: "
								+ foundCertificate.getSubjectDN()
										.getName() + ", SerialNumber: "
								+ foundCertificate.getSerialNumber());
					}
					catch (CertificateException e)
					{
						staticLogger
								.info("Problema en la obtención de Certificado VRI incrustado en la firma: "
										+ e);
					}
					catch (IOException e)
					{
						staticLogger
								.info("Problema en la obtención de información VRI incrustada en la firma: "
										+ e);
					}
				}
			}
		}
		catch (Exception e)
		{
			staticLogger
					.info("Problema en la obtención de Certificado VRI incrustado en la firma: "
							+ e);
		}

		try
		{
			PdfArray allCrls = vri.getAsArray(containsCRLsVRIName);
			if (allCrls != null)
			{
				PdfStream crl;
				CrlBase foundCrl;
				for (int i = 0; i < allCrls.size(); i++)
				{
					crl = allCrls.getAsStream(i);
					try
					{
						foundCrl = CrlBase.create(
								new ByteArrayInputStream(
										PdfReader.getStreamBytes((PRStream) crl)),
								"DocumentEmbedded.VRIDictionary");
						staticLogger.debug("CRL VRI: "
								+ foundCrl.getIssuerDN().getName());
					}
					catch (com.sydenor.dsp.module.motor.exception.CRLException e)
					{
						staticLogger.info("Problema en la obtención de CRL VRI incrustada en la firma: "
								+ e);
					}
					catch (IOException e)
					{
						staticLogger
								.info("Problema en la obtención de información VRI incrustada en la firma: "
										+ e);
					}
				}
			}
		}
		catch (Exception e)
		{
			staticLogger.info("Problema en la obtención de CRL VRI incrustada en la firma: "
					+ e);
		}

		try
		{
			PdfArray allOcsps = vri.getAsArray(containsOCSPsVRIName);
			if (allOcsps != null)
			{
				PdfStream ocsp;
				OcspResponse foundOcsp;
				for (int i = 0; i < allOcsps.size(); i++)
				{
					ocsp = allOcsps.getAsStream(i);
					try
					{
						foundOcsp = OcspResponse.fromBytes(
								PdfReader.getStreamBytes((PRStream) ocsp),
								"DocumentEmbedded.VRIDictionary");
						ExtendedCertificate foundCertificate = foundOcsp
								.getSigner();
						staticLogger.debug("OCSP VRI: "
								+ foundCertificate.getIssuerDN().getName()
								+ ", SerialNumber: "
								+ foundCertificate.getSerialNumber());
					}
					catch (OCSPException e)
					{
						staticLogger.info("Problema en la obtención de OCSP VRI incrustado en la firma: "
								+ e);
					}
					catch (IOException e)
					{
						staticLogger
								.info("Problema en la obtención de información VRI incrustada en la firma: "
										+ e);
					}
				}
			}
		}
		catch (Exception e)
		{
			staticLogger
					.info("Problema en la obtención de OCSP VRI incrustado en la firma: "
							+ e);
		}

		staticLogger.debug("FIN de información de contenido de diccionario VRI para la firma");
	}

	/**
	 * Checks that the revision ending with this signature matches another revision in pages and
	 * form fields, then copies the pagesChanged and fieldsChanged flags into signatureInfo. A
	 * comparison error is recorded only when the context enables that check, but the flags are set
	 * either way. An IOException while extracting or reading revisions is recorded as PDFException
	 * code 10 instead of being thrown.
	 */
	protected void verifyRevisions(File previousTempFile,
			File currentTempFile, File previousCurrentTempFile,
			SignatureInfo signatureInfo)
	{
		try
		{
			GenericException currentException = null;
			// With no previous info, the revision ending here is compared with the full document,
			// but only when the document has more revisions than the context has signatures.
			// Example: 3 revisions and 2 signatures triggers the comparison; 2 and 2 skips it.
			if (getPreviousInfo() == null)
			{
				// Primera firma encontrada, deberíamos comprobar si el
				// documento tiene algún otro cambio tras ésta (posibles firmas
				// posteriores se comprobarán aparte)
				if (!(getAcroFields().getTotalRevisions() > getContext()
						.getSignatures().size()))
				{
					// no se han encontrado firmas ni marcas de tiempo, por lo
					// que no hay más revisiones que la actual
				}
				else
				{
					// Hay otros cambios, nos copiamos la revisión para
					// validarla
					InputStream is = null;
					FileOutputStream fos = null;
					PdfReader currentReader = null;
					try
					{
						is = getAcroFields()
								.extractRevision(getSignatureName());
						// A null previousTempFile selects in-memory parsing; otherwise the
						// revision is written to currentTempFile, which must then be non-null.
						if (previousTempFile == null)
						{
							currentReader = new PdfReader(is, getContext()
									.getPassword());
						}
						else
						{
							fos = new FileOutputStream(currentTempFile);
							BasicUtils.copy(is, fos, 4096);
							BasicUtils.close(fos);
							fos = null;

							logger
									.debug("Componemos RandomAccessFileOrArray a partir de nombre de fichero de entrada.");
							RandomAccessFileOrArray randomAccessFileOrArray = new RandomAccessFileOrArray(
									currentTempFile.getAbsolutePath(), false,
									true);
							logger.debug("Instanciado RandomAccessFileOrArray");
							currentReader = new PdfReader(
									randomAccessFileOrArray, getContext()
											.getPassword());
						}

						try
						{
							logger.debug("Comparando páginas con original de firma: "
									+ getSignatureName());
							// Pages are checked first and fields second; each sits in its own try
							// so a page mismatch does not prevent the field check.
							comparePages(currentReader, this.getPdfReader());
						}
						catch (PDFException e)
						{
							if (getContext().isCheckPages())
								currentException = handleVerificationError(
										signatureInfo, e, currentException);
						}
						try
						{
							logger.debug("Comparando campos con original de firma: "
									+ getSignatureName());
							compareFields(currentReader, this.getPdfReader());
						}
						catch (PDFException e)
						{
							if (getContext().isCheckFields())
								currentException = handleVerificationError(
										signatureInfo, e, currentException);
						}
					}
					finally
					{
						if (currentReader != null)
							currentReader.close();
						BasicUtils.close(is);
						BasicUtils.close(fos);
					}
				}
			}
			else
			{
				// Para el resto de firmas, evaluaremos que la firma anterior se
				// encuentra en la nueva revisión sin alteración, y que no
				// existen cambios en la actual que no se hayan producido en esa
				// firma anterior
				InputStream previousIs = null;
				InputStream currentIs = null;
				FileOutputStream previousFos = null;
				FileOutputStream currentFos = null;
				PdfReader previousReader = null;
				PdfReader currentReader = null;
				try
				{
					// Otherwise two revisions are extracted, the one ending at this signature and
					// the one ending at the previous info's signature, and compared with each
					// other.
					String previousSignatureName = getPreviousInfo()
							.getSignatureName();

					currentIs = getAcroFields().extractRevision(getSignatureName());
					previousIs = getAcroFields().extractRevision(previousSignatureName);
					// Same switch as above: with files, currentTempFile and
					// previousCurrentTempFile must both be non-null, and each copy is closed
					// before it is reopened for reading.
					if (previousTempFile == null)
					{
						currentReader = new PdfReader(currentIs, getContext()
								.getPassword());
						previousReader = new PdfReader(previousIs, getContext()
								.getPassword());
					}
					else
					{
						currentFos = new FileOutputStream(currentTempFile);
						BasicUtils.copy(currentIs, currentFos, 4096);
						BasicUtils.close(currentFos);
						currentFos = null;

						logger.debug("Componemos RandomAccessFileOrArray a partir de nombre de fichero de entrada.");
						RandomAccessFileOrArray randomAccessFileOrArray = new RandomAccessFileOrArray(
								currentTempFile.getAbsolutePath(), false, true);
						logger.debug("Instanciado RandomAccessFileOrArray");
						currentReader = new PdfReader(randomAccessFileOrArray,
								getContext().getPassword());

						previousFos = new FileOutputStream(previousCurrentTempFile);
						BasicUtils.copy(previousIs, previousFos, 4096);
						BasicUtils.close(previousFos);
						previousFos = null;

						logger.debug("Componemos RandomAccessFileOrArray a partir de nombre de fichero de entrada.");
						randomAccessFileOrArray = new RandomAccessFileOrArray(
								previousCurrentTempFile.getAbsolutePath(), false, true);
						logger.debug("Instanciado RandomAccessFileOrArray");
						previousReader = new PdfReader(randomAccessFileOrArray,
								getContext().getPassword());
					}
					try
					{
						logger.debug("Comparando páginas entre revisiones de firma: "
								+ getSignatureName());
						comparePages(currentReader, previousReader);
					}
					catch (PDFException e)
					{
						if (getContext().isCheckPages())
							currentException = handleVerificationError(
									signatureInfo, e, currentException);
					}

					try
					{
						logger.debug("Comparando campos entre revisiones de firma: "
								+ getSignatureName());
						compareFields(currentReader, previousReader);
					}
					catch (PDFException e)
					{
						if (getContext().isCheckFields())
							currentException = handleVerificationError(
									signatureInfo, e, currentException);
					}

				}
				finally
				{
					// Readers and streams are closed on every path, including when a copy or a
					// comparison throws.
					if (previousReader != null)
						previousReader.close();
					if (currentReader != null)
						currentReader.close();
					BasicUtils.close(previousIs);
					BasicUtils.close(currentIs);
					BasicUtils.close(currentFos);
					BasicUtils.close(previousFos);
				}
			}

			// Reached after either branch, so the flags reflect any mismatch found here, or their
			// earlier values when no comparison ran.
			signatureInfo.setFieldsChanged(isFieldsChanged());
			signatureInfo.setPagesChanged(isPagesChanged());
		}
		catch (IOException e)
		{
			// Error de recuperación del InputStream del pdf
			e.printStackTrace();
			logger.info("Error en estructura de firma: " + e);
			// The error is added to signatureInfo rather than thrown, and on this path the change
			// flags are not copied.
			signatureInfo.addError(new PDFException(10, e));
		}
	}

	/**
	 * Adds e to signatureInfo and returns the first error seen. When no earlier error is passed
	 * in, a PDFException code 13 is added just before e, so it appears once per chain of calls
	 * that feeds the result back in. Example: a page mismatch then a field mismatch yield errors
	 * [code 13, page error, field error] and the page error is returned.
	 */
	protected static GenericException handleVerificationError(
			SignatureInfo signatureInfo, GenericException e,
			GenericException currentException)
	{
		GenericException result = currentException;
		if (currentException == null && e != null)
		{
			result = e;
			signatureInfo.addError(new PDFException(13));
		}

		signatureInfo.addError(e);
		return result;
	}

	/**
	 * A different page count fails at once; otherwise the raw content of each page, numbered from
	 * 1, is compared byte by byte and the first differing page fails. Both cases set pagesChanged
	 * and throw PDFException code 14.
	 */
	protected void comparePages(PdfReader currentReader,
			PdfReader previousReader) throws PDFException, IOException
	{
		if (currentReader.getNumberOfPages() != previousReader
				.getNumberOfPages())
		{
			setPagesChanged(true);
			throw new PDFException(14,
					"El número de páginas no es el mismo");
		}
		else
		{

			// Las firma actual y la anterior tienen el mismo número de páginas
			int numberOfPages = currentReader.getNumberOfPages();
			for (int i = 1; i <= numberOfPages; i++)
			{
				if (!Arrays.equals(currentReader.getPageContent(i),
						previousReader.getPageContent(i)))
				{
					setPagesChanged(true);
					throw new PDFException(14,
							"El contenido de las páginas ha cambiado en la firma "
									+ getSignatureName());
				}
			}
			// Fin de comprobación del contenido de las páginas
		}
	}

	/**
	 * Compares the non-signature form field names of two readers; fields that already carry a
	 * signature dictionary are left out of both lists. Equal counts require the same names in the
	 * same iteration order. If the first reader has more fields, each extra one must be a name in
	 * the context's signature field list; if it has fewer, the check fails. Each failure sets
	 * fieldsChanged and throws PDFException code 15.
	 */
	protected void compareFields(PdfReader currentReader,
			PdfReader previousReader) throws PDFException
	{
		logger.debug("Validación de campos para firma: " + this.signatureName);
		List currentAllNamesList = new ArrayList();
		for (String currentName : (Set<String>) currentReader.getAcroFields().getFields()
				.keySet())
		{
			if (currentReader.getAcroFields().getSignatureDictionary(
					currentName) == null)
				currentAllNamesList.add(currentName);
			else
				logger.debug("Encontrado campo de firma en revisión actual: "
						+ currentName);
		}

		List previousAllNamesList = new ArrayList();
		for (String previousName : (Set<String>) previousReader.getAcroFields().getFields()
				.keySet())
		{
			if (previousReader.getAcroFields().getSignatureDictionary(
					previousName) == null)
				previousAllNamesList.add(previousName);
			else
				logger
						.debug("Encontrado campo de firma en revisión posterior: "
								+ previousName);
		}

		if (currentAllNamesList.size() != previousAllNamesList.size())
		{
			if (currentAllNamesList.size() > previousAllNamesList.size())
			{
				// La revisión actual tiene más campos que la anterior
				// Validamos si los campos adicionales son campos de firma
				// conocidos
				int difference = currentAllNamesList.size()
						- previousAllNamesList.size();
				logger.debug("Campos en esta revisión: "
						+ currentAllNamesList.size());
				logger.debug("Campos en revisión posterior: "
						+ previousAllNamesList.size());
				// diff counts the extra known signature names skipped so far, and the second list
				// is read at i - diff to stay aligned. Example: first list [A, Sig2, B], second
				// [A, B], Sig2 a known name: i=0 matches A, i=1 skips Sig2 (diff 1), i=2 compares
				// B with the second list's index 1 and matches.
				int diff = 0;
				for (int i = 0; i < currentAllNamesList.size(); i++)
				{
					String currentName = (String) currentAllNamesList.get(i);
					String previousName = null;
					// Once the second list is used up previousName stays null, so each remaining
					// name must be a known signature field name.
					if (i - diff < previousAllNamesList.size())
						previousName = (String) previousAllNamesList.get(i
								- diff);
					if (!currentName.equals(previousName))
					{
						if (getContext().getSignatureFieldNames().contains(
								currentName))
						{
							diff++;
							if (diff > difference)
							{
								setFieldsChanged(true);
								throw new PDFException(
										15,
										"El número de campos no es el mismo en la firma "
												+ getSignatureName());
							}
							logger
									.debug("Encontrado campo de firma sin ocurrencia en campos previos: "
											+ currentName);
						}
						else
						{
							setFieldsChanged(true);
							throw new PDFException(
									15,
									"Los campos no coinciden en la firma "
											+ getSignatureName());
						}
					}
				}
			}
			else
			{
				// A first reader with fewer fields than the second fails in every case.
				setFieldsChanged(true);
				throw new PDFException(15,
						"El número de campos no es el mismo en la firma "
								+ getSignatureName());
			}
		}
		else
		{
			// La anterior y la actual revisión tienen el mismo número de
			// campos, así que comparamos sus nombres
			Object[] currentAllNames = currentAllNamesList.toArray();
			// Arrays.equals compares position by position, so the same names in another order also
			// count as a change.
			Object[] previousAllNames = previousAllNamesList.toArray();
			if (!Arrays.equals(currentAllNames, previousAllNames))
			{
				setFieldsChanged(true);
				throw new PDFException(15,
						"Los campos no coinciden en la firma "
								+ getSignatureName());
			}
		}
	}

	/**
	 * Finds the SignatureInfo whose decoded distributed identifier equals bridgeIdentifier byte
	 * for byte, taking the first match, and adopts it: its distributed content and identifier are
	 * cleared, it becomes distributedInfo, its signature bytes replace this object's, and this
	 * signature's name joins the context's distributed list. No match throws PDFException code 23.
	 * signatureHash keeps the value computed from /Contents at construction.
	 */
	protected void selectDistributedInfo(
			VerificationResult verificationResult, byte[] bridgeIdentifier)
			throws EncodingException, PDFException
	{
		SignatureInfo distributedInfo = null;

		List signaturesInfo = verificationResult.getSignatureInfos();
		SignatureInfo info;
		for (int i = 0; i < signaturesInfo.size(); i++)
		{
			info = (SignatureInfo) signaturesInfo.get(i);
			if (info.getDistributedIdentifier() != null)
				if (Arrays.equals(bridgeIdentifier,
						ByteUtils.decode(info.getDistributedIdentifier())))
				{
					distributedInfo = info;
					break;
				}
		}

		if (distributedInfo == null)
			throw new PDFException(23,
					"Distributed validation");

		// Reasignamos los datos de esta firma a partir de la original
		// (distribuida)
		distributedInfo.setDistributedContent(null);
		distributedInfo.setDistributedIdentifier((String) null);
		this.distributedInfo = distributedInfo;
		setSignatureBytes(this.distributedInfo.getSignatureBytes());
		this.getContext().distributedSignatureNames.add(this.getSignatureName());
	}

	/**
	 * True only when the caller asks for distributed validation and selectDistributedInfo has
	 * already adopted an info.
	 */
	protected boolean isDistributedValidation(boolean distributedValidation)
	{
		boolean result = false;
		if (distributedValidation && this.distributedInfo != null)
			result = true;
		return result;
	}

	public String getSignerInfo()
	{
		return signerInfo;
	}

	public void setGeneralSignature(GeneralSignatureType generalSignature)
	{
		this.generalSignature = generalSignature;
	}

	/**
	 * Rebuilds the certificate, CRL and OCSP arrays from the VRI content held by generalSignature,
	 * the reverse of the export at the end of retrieveRevocationInfo, and shares its run-once
	 * flag. An empty category leaves its array unchanged. A parse failure propagates as the
	 * declared exception before the flag is set, so a later call tries again, though categories
	 * already parsed stay stored.
	 */
	protected void retrieveVriRevocationInfo() throws CertificateException,
		com.sydenor.dsp.module.motor.exception.CRLException,
			OCSPException
	{
		logger.debug("Búsqueda de información de estado de revocación para firma: "
				+ getSignatureName());

		if (revocationInfoRetrieved)
		{
			logger.debug("Ya se ha recuperado la información");
		}
		else
		{
			InfoValidationType vriDictionary = this.generalSignature.getVRIDictionaryContent();
			// A null VRI content skips all three categories but still marks the retrieval as done.
			if (vriDictionary!=null){
				List certificateList = vriDictionary.getCertificates().getCertificate();
				
				int numCertificates = certificateList.size();
				if (numCertificates>0)
				{
					logger.debug("Lista de certificados: ");
					
					// Any non-empty category raises vriFound, which makes the EtsiSource report
					// the data as available unless no previous info is linked.
					vriFound = true;
					
					ExtendedCertificate[] certificates = new ExtendedCertificate[numCertificates];
					for (int i=0; i < certificates.length; i++)
					{
						certificates[i] = ExtendedCertificate.from(certificateList.get(i));
						logger.debug(" - Certificate SubjectDN: "
								+ certificates[i].getSubjectDN().getName() + ". SerialNumber: "
								+ certificates[i].getSerialNumber());
						
					}
					
					setCertificates(certificates);
				}else{
					logger.debug("No contiene certificados");
				}
									
				List crlList = vriDictionary.getCRLs().getCRL();
				int numCrls = crlList.size();
				if (numCrls>0)
				{
					logger.debug("Lista de CRLs: ");
					
					vriFound = true;
					
					CrlBase[] crls = new CrlBase[numCrls];
					
					
					for (int i=0; i < crls.length; i++)
					{									
						crls[i] = CrlBase.create(
								crlList.get(i),
								"DocumentEmbedded.VRIDictionary");
						logger.debug(" - Crl IssuerDN: "
								+ crls[i].getIssuerDN().getName() + ". ThisUpdate: "
								+ crls[i].getThisUpdate() + ". NextUpdate: "
								+ crls[i].getNextUpdate());
					}
					
					setCrls(crls);
				}else{
					logger.debug("No contiene CRLs");
				}
				
				List ocspList = vriDictionary.getOCSPs().getOCSP();
				int numOcsps = ocspList.size();
				if (numOcsps>0)
				{
					logger.debug("Lista de OCSPs: ");
					
					vriFound = true;
					
					OcspResponse[] ocsps = new OcspResponse[numOcsps];
					for (int i=0; i < ocsps.length; i++)
					{
						// OCSP entries are cast to byte[] before parsing, so this list must hold
						// raw byte arrays.
						ocsps[i] = OcspResponse.fromBytes(
								(byte [])ocspList.get(i),
								"DocumentEmbedded.VRIDictionary");
						
						BasicUtils.toLogDebug(logger, ocsps[i].describe());
					}
					
					setOcsps(ocsps);
				}else{
					logger.debug("No contiene OCSPs");
				}
			}
			
			revocationInfoRetrieved = true;
		}

		logger.debug("Fin de búsqueda de información de estado de revocación para firma: "
				+ getSignatureName());
	}
}
