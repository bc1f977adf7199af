package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cades.AttributeNames;
import com.sydenor.dsp.module.motor.cades.SigningCertificateMatcher;
import com.sydenor.dsp.module.motor.cades.TimeStampTokenData;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.val.ValidityPeriod;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.common.ValidationChecks;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.etsi.EtsiSource;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.etsi.TimeStampVerifier;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.PAdESException;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.util.Validators;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedStream;

/**
 * 
 * Clase para la gestión de firmas PDF.
 * 
 */
public class PdfSignature2 extends PDFContentInfo {
	private final Log log = LogFactory.getLog();

//	Atributos asociados a la firma del PDF.
	/**
	 * Fecha de firma de la firma PDF.
	 */
	private Date signingDate = null;
	
	/**
	 * 
	 * Fecha de firma de la firma CMS.
	 * 
	 */
	private Date cmsSigningTime = null;
	
	/**
	 * Fecha de firma del PDF.
	 */
	private Date pdfSigningTime = null;
	
	/**
	 * Estructura PKCS7 de la firma PDF.
	 */
	private PdfPKCS7 pkcs7 = null;
	
//	Características de la firma PDF.
	
	/**
	 * Si el formato es PKCS#7.
	 */
	private boolean pkcs7Format = true;
	
	/**
	 * Si tiene el subfiltro PAdES.
	 */
	private boolean padesSubfilter = false;
	
	/**
	 * Si la firma contiene Timestamp.
	 */
	private boolean hasTimestamp = false;
	
	/**
	 * Si la firma contiene PAdES SigningCertificate/SigningCertificateV2.
	 */
	private boolean hasSigningCertificate = false;
	
	/**
	 * Si la firma contiene PAdES SigPolicy.
	 */
	private boolean hasSigPolicy = false;
	
	/**
	 * Estructura CmsSignedData asociada a la firma PDF.
	 */
	private CmsSignedData cmsSignedData = null;
	
	/**
	 * Primer CmsSignerInfo asociado a la estructura CmsSignedDate de la firma PDF.
	 */
	private CmsSignerInfo cmsSignerInfo = null;
	
	/**
	 * Atributos autenticados incluidos en la firma.
	 */
	private AttributeTable signedAttributes = null;
	
	/**
	 * Atributo SigningCertificate incluido en la firma.
	 */
	private Attribute signingCertificate2 = null;
	
	/**
	 * Atributos SigningCertificate incluidos en la firma.
	 */
	private ASN1EncodableVector signingCertificates = null;
	
	/**
	 * Atributo SigningCertificateV2 incluido en la firma.
	 */
	private Attribute signingCertificateV2 = null;
	
	/**
	 * Atributos SigningCertificateV2 incluidos en la firma.
	 */
	private ASN1EncodableVector signingCertificatesV2 = null;
	
	/**
	 * Atributo Timestamp incluido en la firma.
	 */
	private Attribute timestampAttribute = null;
	
	/**
	 * Atributo SigPolicyId incluido en la firma.
	 */
	private Attribute sigPolicyId = null;
	
	/**
	 * Si el VRI contiene una entrada para esta firma.
	 */
	private boolean vriEntryPresent = false;
	
	/**
	 * Array con las sellos de tiempo encontrados para la firma.
	 */
	List timestamps = new ArrayList();
	
	/**
	 * Constructor.
	 * 
	 * @param context Contexto del documento PDF.
	 * @param signatureName Nombre de la firma.
	 * @throws PDFException
	 */
	public PdfSignature2(DocumentContext context, String signatureName) throws PDFException {
		super(context, signatureName);
		initSignature();
	}
	
	public PdfSignature2(DocumentContext context, byte[] signature, VerificationResult result, 
			String subfilter, String signatureName) throws PDFException {
		super(context);
		
		try {
			setSignatureName(signatureName);
			setSignatureBytes(signature);
			pkcs7 = new PdfPKCS7(getSignatureBytes(), "BC");
			loadCertificates();
			
	//		Se rellenan los atributos del objeto para implantar en memoria una firma 
	//		verificada previamente.
	//		Si tiene el subfiltro adbe.x509.rsa_sha1
			if(subfilter.equals(PdfName.ADBE_X509_RSA_SHA1.toString())) {
				pkcs7Format = false;
			}
	//		Si tiene el subfiltro PAdES
			else if(subfilter.equals(PadesUtils.CADES_DETACHED_SUBFILTER.toString())) {
				pkcs7Format = false;
				padesSubfilter = true;
			}
			// parseTimestamps must run before parseSignedAttributes, because it builds
			// cmsSignedData and sets cmsSignerInfo, which the attribute parsing reads.
			parseTimestamps();
			parseSignedAttributes();
			// Matches the stored verification result to this signature by its raw signature value,
			// so cmsSignerInfo must already be set at this point.
			selectDistributedInfo(result, cmsSignerInfo.getSignature());
	//		Se guarda la fecha de firma de la información distribuida.
			if(distributedInfo.getVerificationDetail().getSigningTime() 
					!= null) {
				signingDate = 
						CommonUtils.getDate(
								distributedInfo.getVerificationDetail()
								.getSigningTime());
			}
		} catch(EncodingException e){
			throw new PDFException(3, e);
		} catch(CertificateException e) {
			log.error("Error al verificar el PDF", e);
			throw new PDFException(2, "Error en el certificado.", e);
		} catch(CMSException e){
			log.info("Error en estructura de firma: " + e);
			throw new PDFException(2, e); 
		} catch (java.text.ParseException e) {
			throw new PDFException(3, e);
		}
	}
	
	/**
	 * 
	 * Implanta un PDFTimestampLtv en esta firma y en las anteriores a ella.
	 * 
	 * @param timestampLtv PDFTimestampLtv a implantar.
	 * @throws PAdESException
	 */
	protected void addTimestampLtv(PdfTimestampLtv timestampLtv) throws PAdESException {
		log.debug("Asignando PDFTimestampLtv " + timestampLtv.getSignatureName() + " a PDFSignature " 
				+ getSignatureName() + " y anteriores.");
		// An entry may hold only one timestampLtv; a second assignment throws and leaves the
		// existing one untouched.
		if(getTimestampLtv() != null) {
			log.debug("La firma ya contiene un TimestampLtv previo");
			throw new PAdESException(2, 
					"Signature with previous timestampLtv");
		}
		setTimestampLtv(timestampLtv);
		
		PDFContentInfo contentInfo = getNextInfo();
		// The loop walks forward through consecutive signatures; the first following entry that is
		// not a signature also receives the timestampLtv, and the walk stops there.
		while(contentInfo instanceof PdfSignature2 && contentInfo != null) {
			contentInfo.setTimestampLtv(timestampLtv);
			contentInfo = contentInfo.getNextInfo();
		}
		if(contentInfo != null) {
			contentInfo.setTimestampLtv(timestampLtv);
		}
	}
	
	/**
	 * Método que inicializa la firma.
	 * @throws PDFException.
	 */
	private void initSignature() throws PDFException {
		try{
			setSigningTime("PDF");
			log.debug("Nueva firma PDF: " + getSignatureName());
	//		Información del PDF.
			pkcs7 = getAcroFields().verifySignature(getSignatureName(), "BC");
			loadCertificates();
			log.debug("SigningTime en PDF: " + (pkcs7.getSignDate() != null 
					? pkcs7.getSignDate().getTime() : null));
			PdfName subfilter = getSignatureDictionary().getAsName(PdfName.SUBFILTER);
			
			signerInfo = subfilter.toString();
	//		Si tiene el subfiltro adbe.x509.rsa_sha1		
			if(subfilter.equals(PdfName.ADBE_X509_RSA_SHA1)) {
				pkcs7Format = false;
			}
	//		Si tiene el subfiltro PAdES
			else if(subfilter.equals(PadesUtils.CADES_DETACHED_SUBFILTER)) {
				pkcs7Format = false;
				padesSubfilter = true;
			}
			// Same order as the other constructor: timestamps first to load cmsSignerInfo, then
			// signed attributes, which set hasSigningCertificate and hasSigPolicy used by the
			// format checks below.
			parseTimestamps();
			parseSignedAttributes();
			
			// With no signed attributes, no CMS signingTime is found, no format suffix is added
			// here, and the PDF signing date becomes the fallback further down.
			if(signedAttributes == null) {
				log.debug("La firma no tiene atributos autenticados");
			}
			else {
//				Se busca el atributo 'signingTime'
				Attribute attribute = Attribute.getInstance(
						signedAttributes.get(CMSAttributes.signingTime));
				
				if(attribute != null) {
					// Only the first value of the signingTime attribute is used; Time accepts both
					// UTCTime and GeneralizedTime encodings.
					Time time = Time.getInstance(attribute.getAttrValues()
							.getObjectAt(0).getDERObject());
					
					signingDate = time.getDate();
					log.debug("SigningTime in CMS: " + signingDate.toString());
				}
				if(padesSubfilter) {
					
					if(hasSigningCertificate || hasSigPolicy) {		
						
						// Default level suffix; it is raised to 1.2.1 only when the catalog's ESIC
						// extension has a base version equal to PDF_VERSION_1_7 and an extension
						// level of 2 or more.
						String extLevel = "1.1.1";
						PdfDictionary extensionDict = (PdfDictionary)
								getPdfReader().getCatalog().get(PdfName.EXTENSIONS);
						
						if(extensionDict != null) {
							for(PdfName key : (Set<PdfName>)extensionDict.getKeys()) {
								PdfObject value = extensionDict.get(key);
								
								if(key.equals(PadesUtils.ESIC_NAME)) {
									log.debug("Encontrada extension ESIC");
									PdfDictionary dict = (PdfDictionary)value;
									
	//								Si coincide la versión base y el nivel es 2 o superior 
	//								se usa la versión 1.2.1.
									if((dict.getAsName(PdfName.BASEVERSION)).equals(
											PadesUtils.PDF_VERSION_1_7) &&
											(dict.getAsNumber(PdfName.EXTENSIONLEVEL))
											.intValue() >= 2) {
										extLevel = "1.2.1";
									}
								}
							}
						}
						// When a CMS signingTime sits next to the PAdES attributes, no BES/EPES
						// level is appended and a name is added instead; the three branches below
						// are reached only without signingTime.
						if(signingDate != null) {
							addSignatureName("Signature with PAdES attributes and SigningTime");
						}
						else if(hasSigningCertificate && hasSigPolicy) {	
							setSigningTime(this.getSigningTime() 
									+ ", " + "PAdES-BES/EPES" + "-" + extLevel);
						}
						else if(hasSigningCertificate) {
							setSigningTime(this.getSigningTime()
									+ ", " + "PAdES-BES" + "-" + extLevel);
						}
						else if(hasSigPolicy) {
							setSigningTime(this.getSigningTime() 
									+ ", " + "PAdES-EPES" 
									+ "-" + extLevel);
						}
					}
					// A timestamp with no SigningCertificate and no SigPolicy counts as a plain
					// document timestamp; with either attribute it counts as the T level.
					if(hasTimestamp) {
						if(!hasSigningCertificate && !hasSigPolicy) {
							setSigningTime(this.getSigningTime() + ", " 
									+ "PDF-TIMESTAMP");
						}
						else {
	//						PAdES-T
							setSigningTime(this.getSigningTime()
									+ ", " + "PAdES-T");
						}
					}
				}
			}
	//		Se busca información LTV en el diccionario DSS del catálogo.
			if(hasSigningCertificate || hasSigPolicy) {	
	//			Acceso a las propiedades del Catalog.
				PdfDictionary policyDict = getPdfReader().getCatalog().getAsDict(PadesUtils.DSS_NAME);
				if(policyDict == null) {
					log.debug("No contiene SignatureDictionary.DSS");
				}
				else {
					log.debug("Contiene SignatureDictionary.DSS");	
					PdfDictionary vriDict = policyDict.getAsDict(PadesUtils.VRI_NAME);
					if(vriDict != null) {
						log.debug("Contiene VRI");
						// VRI entries are keyed by the signature hash used as a PDF name, so the
						// key must match getSignatureHash() exactly.
						PdfDictionary sigHashDict = vriDict.getAsDict(
								new PdfName(getSignatureHash()));
	//					Información del VRI.
						if(sigHashDict != null) {
							log.debug("VRI contiene entrada con información de verificación para esta firma");
							vriEntryPresent = true;
						}
						else {
							log.debug("VRI NO contiene entrada con información de verificación para esta firma");
						}
					}
					else {
						log.debug("No contiene VRI");
					}
				}
			}
			// The CMS time is saved before the fallback below can overwrite signingDate, so
			// getCmsSigningTime() stays null when the CMS carried no signingTime.
			this.cmsSigningTime = this.signingDate;
			this.pdfSigningTime = pkcs7.getSignDate() != null 
					? pkcs7.getSignDate().getTime() : null;
			
	//		Se utilizan las propiedades del PDF para establecer el instante de firma
	//		cuando la estructura CMS no lo incluye.
			if(signingDate == null && pkcs7.getSignDate() != null) {
				log.debug("Estructura CMS sin SigningTime, estableciendo valor mediante " 
						+ "esquema PDF: " + pkcs7.getSignDate().getTime().toString());
				signingDate = pdfSigningTime;
			}
			log.debug("Fin de búqueda de información de firma: " + getSignatureName());
		} catch(CMSException e){
			log.info("Error en estructura de firma: " + e);
			throw new PDFException(2, e); 
		}catch (RuntimeException e) {
			log.error("Error al verificar el PDF", e);
			throw new PDFException(2, 
					"Problema tratando una de las firmas.", e);
		}catch(CertificateException e) {
			log.error("Error al verificar el PDF", e);
			throw new PDFException(2, "Error en el certificado.", e);
		}
	}
	
	private void parseSignedAttributes(){
		signedAttributes = cmsSignerInfo.getSignedAttributes();
		
//		Se la firma tiene atributos autenticados se recuperan.
		if(signedAttributes != null) {
			// The attribute keys are only logged; the lookups below fetch attributes by OID
			// directly.
			Enumeration keys = signedAttributes.toHashtable().keys();
				
			while(keys.hasMoreElements()) {
				Object key = keys.nextElement();
				String type = null;
				Attribute attribute = null;
				if(key instanceof DERObjectIdentifier) {
					type = AttributeNames.getName(key.toString());
				}
				else {
					type = key.toString();
				}
				
				log.debug("Tipo attributo: " + type);
			}
			
//			Se buscan los atributos SigningCertificate y SigningCertificateV2.
			signingCertificates = signedAttributes.getAll(PKCSObjectIdentifiers.id_aa_signingCertificate);
			signingCertificatesV2 = signedAttributes.getAll(PKCSObjectIdentifiers.id_aa_signingCertificateV2);
			
//			Se recupera el atributo SigningCertificate
			if(signingCertificates.size() > 0) {
				signingCertificate2 = (Attribute.getInstance(
						signingCertificates.get(0))); 
			}
			
//			Se recupera el atributo SigningCertificateV2
			if(signingCertificatesV2.size() > 0) {
				signingCertificateV2 = (Attribute.getInstance(
						signingCertificatesV2.get(0)));
			}
			
//			Se recupera el atributo SigPolicyId.
			sigPolicyId = signedAttributes.get(
					PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);
			
//			Si no tiene atributos SigningCertificate.
			if((signingCertificates.size() == 0) && (signingCertificatesV2.size() == 0)) {
				log.debug("No tenemos atributos SigningCertificate");
				
//				* Look for Signature Policy.
				if(sigPolicyId != null) {
					log.debug("Firma con SigPolicyId");
					hasSigPolicy = true;
				}
			}
//			* Si tiene estos atributos será PAdES.
			else {
				log.debug("Firma con SigningCertificate o SigningCertificateV2");
				hasSigningCertificate = true;
				
//				* Look for Signature Policy.
				if(sigPolicyId != null) {
					log.debug("Firma con SigPolicyId");
					hasSigPolicy = true;
				}
			}
		}
		else {
			log.debug("Firma sin atributos firmados");
		}
	}
	
	
	/**
	 * Método que carga los certificados de la firma PDF.
	 * @throws CertificateException
	 */
	private void loadCertificates() throws CertificateException {
//		Certificado emisor de la firma.
		setSigningCertificate(ExtendedCertificate.from(pkcs7.getSigningCertificate()));
		
		Certificate[] certificates = null;
//		Se recuperan los certificados del PKCS7.
		certificates = pkcs7.getCertificates();
		// getCertificates may return null; both the logged count and the loop treat that as zero
		// certificates.
		if(certificates == null) {
			log.debug("Certificados en la firma: " + "0");
		}
		else {
			log.debug("Certificados en la firma: " + certificates.length);
		}
//		Se rellena el array de certificados extra.
		if(certificates != null) {
			for(int i = 0; i < certificates.length; i++) {
				ExtendedCertificate extendedCertificate = 
						ExtendedCertificate.from(certificates[i]);
				extraCertificates.add(extendedCertificate);
			}
		}
	}
	
	/**
	 * Método que analiza los timestamps asociados a la firma.
	 * @throws CMSException, PDFException
	 */
	private void parseTimestamps() throws CMSException, PDFException {
		// The detached form is tried first, with an empty content stream, because a PDF signature
		// normally signs byte ranges outside the CMS blob; if that parse throws CMSException, the
		// bytes are parsed again as a structure that carries its own content.
		try {
			cmsSignedData = new CmsSignedData(
					new CMSTypedStream(new ByteArrayInputStream(new byte[0])),
					new ByteArrayInputStream(getSignatureBytes()));
		}
		catch(CMSException e) {
			cmsSignedData = new CmsSignedData(
					new ByteArrayInputStream(getSignatureBytes()));
		}
		
//		Se carga información CMS - CmsSignerInfo.
		cmsSignedData.readContent(); 
		Iterator it = cmsSignedData.getSignerInfos().getSigners().iterator();
		// Only the first signer is read; every later step (signed attributes, timestamp hashing,
		// signature value) works on this one CmsSignerInfo. A SignedData with no signers makes
		// next() throw NoSuchElementException.
		cmsSignerInfo = (CmsSignerInfo)it.next();
		
//		Se busca el atributo 'signatureTimestamp'.
		AttributeTable table = cmsSignerInfo.getUnsignedAttributes();
		if(table != null) {
			ASN1EncodableVector timestamps = table.getAll(
					PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
			if(timestamps != null) {
				for (int i = 0; i <timestamps.size(); i++) {
					//					Se crea el atributo para el TimeStamp.
					timestampAttribute = Attribute.getInstance(timestamps.get(i));
					if(timestampAttribute != null) {
//						Se obtiene el DER del TimeStamp.
						DERObject timestampDer = 
								(DERSequence)timestampAttribute.getAttrValues()
								.getObjectAt(0)
								.getDERObject();
						// The token's DER bytes are taken from the first value of the attribute
						// only; further values in the same attribute are not read.
						byte [] timestampDerBytes = ((DERSequence)timestampDer).getDEREncoded();
						
						log.debug("SignedData con TimeStamp.");
//						Se crea el TimestampTokenData.
						try {
							TimeStampTokenData data = new TimeStampTokenData(
									TimeStampType.signatureTimeStampType, getSignatureName(), 
									timestampDerBytes);
//							Se incorpora a la lista de timestamps.
							this.timestamps.add(data);
							
//							Se obtienen los ExtendedCertificates existentes en el timestamp.
							ExtendedCertificate timestampCerts[] = 
									data.getTokenInfo().getCertificates();
							
							// Certificates embedded in each timestamp token are appended to
							// extraCertificates after those loaded from the PKCS7, so that list
							// can hold the same certificate more than once.
							for(int j = 0; j < timestampCerts.length; j++) {
								extraCertificates.add(timestampCerts[j]);
							}
						} catch(CAdESException e) {
							throw new PDFException(3, e);
						}
						catch(com.sydenor.dsp.module.motor.exception.CertificateException e) {
							throw new PDFException(3, e);
						}
						catch(TimeStampException e) {
							throw new PDFException(3, e);
						}
						// The flag is set only after the token parsed without a CAdESException or
						// TimeStampException; any such failure aborts the whole parse as a
						// PDFException with code 3.
						hasTimestamp = true;
					}
				}
			}
		}
		else {
			log.debug("La firma no tiene atributos no autenticados");
		}
	}
	
	@Override
	SignatureInfo createVerificationInfo(
		CertificateSearchEngine cm, TimeStampManager tm, RevocationDates dates, 
		CrlOptions crlOptions, VerificationSource tempFiles, boolean aditionalValidations) throws XMLException {
		log.debug("Verificación de Firma PDF: " + getSignatureName() + " en fecha: " + dates.toString());
		
		// A stored distributed result is reused as is; a new SignatureInfo is built only when none
		// was selected for this signature.
		SignatureInfo verificationInfo = distributedInfo;
		
		if(verificationInfo == null) {
			verificationInfo = new SignatureInfo(dates.getCertCurrentDate());
			verificationInfo.setSignatureName(getSignatureName());
			String ltvLevel = this.getSigningTime();
			// The LTV level is appended to the format string only when it is not empty or null,
			// for example "PAdES-BES-1.1.1, LTV".
			if(!BasicUtils.isEmptyOrNull(getLtvLevel())) {
				ltvLevel = this.getSigningTime() + ", " +
						getLtvLevel();
			}
			verificationInfo.setSignatureFormat(ltvLevel);	
			verificationInfo.setRevision(this.getRevision());
			verificationInfo.setDocumentInfo(getContext().getDocumentInfo());
			verificationInfo.setCoversWholeDocument(this.isCoversWholeDocument());
			verificationInfo.setSigningTime(this.getSigningDate());
			verificationInfo.setSigningCertificate(this.getSigningCertificate());
			
//			Fechas de verificación de la firma.
			verificationInfo.setVerificationDates(dates);
		}
		
		if(ValidationChecks.isMissingInfo(crlOptions, distributedInfo)) {			
			verificationInfo.setStatus("Incomplete");
		}
		verificationInfo.setValidationLevel(crlOptions.getValidationLevel());
		verificationInfo.setValidationMode(crlOptions.getValidationMode());

		// A missing CertificateSearchEngine ends verification early with an error, but only in
		// complete mode; an incomplete validation goes on without it.
		if(!ValidationChecks.isMissingInfo(crlOptions, distributedInfo)) {
			if(cm == null) {
				verificationInfo.addError(new PDFException(10, 
					"CertificateManager is null"));
				return verificationInfo;
			}
		}
		
//		Se realizan las validaciones opcionales.
		Validators.validatePdf(this, verificationInfo);
		
//		Para el path del documento secuencial.
		File sequentialFile = tempFiles.getSequentialFile();
//		Para el path del documento firmado.
		File revisionFile = tempFiles.getRevisionFile();
//		path de RevisionFormat(orig + segura + 1)
		File originalWithSignatureFile = tempFiles.getOriginalWithSignatureFile();
		
//		Se verifica el PDF firmado.
		if(!ValidationChecks.hasInfo(crlOptions, distributedInfo)) {
			try {
				log.debug("Document verified: " + pkcs7.verify());
				
				if(!pkcs7.verify()) {
					verificationInfo.addError(new PDFException(10, 
						"PDFSignature not verified."));
				}
			}
			catch(java.security.SignatureException e) {
				log.error("Error al verificar el PDF", e);
				verificationInfo.addError(new PDFException(10, e));
			}
		}
		
		Date tsDate = null;
		ArrayList signatureErrorTypes = new ArrayList();
		
//		Se la firma utiliza el formato adbe.x509.rsa_sha1 se le indicará en el log.
		if((!pkcs7Format) && (!padesSubfilter)) {
			log.info("Firma PDF en formato adbe.x509.rsa_sha1");
		}
//		Se verificarán los timestamps asociados a una firma PDF y los atributos 
//		firmados en el caso de que la firma tenga el subfiltro PAdES.
		else {
			
			if(timestamps.size() > 0) {
				if(!ValidationChecks.isMissingInfo(crlOptions, distributedInfo)) {
					// When several timestamps exist, tsDate ends up as the generation time of the
					// last one checked.
					tsDate = verifyTimestamps(cm, tm, dates, verificationInfo); 
				}
			}
			
			if((signedAttributes == null) && (padesSubfilter)) {
				
				verificationInfo.addError(new PDFException(10, 
					"Signature subfilter " + PadesUtils.CADES_DETACHED_SUBFILTER
					+ " without signed attributes"));
			}
			
			if(signedAttributes == null) {
				log.debug("La firma no tiene atributos autenticados");				
				
				if(padesSubfilter) {
					
					verificationInfo.addError(new PDFException(10, 
						"Signature subfilter " + PadesUtils.CADES_DETACHED_SUBFILTER 
						+ " without signed attributes"));
				}
			}
			else if(padesSubfilter) {
				if(!ValidationChecks.isMissingInfo(crlOptions, distributedInfo)) {
					// Attribute rules are checked only for the PAdES subfilter and only in
					// complete mode.
					validateAttributes(cm, verificationInfo);
				}	
			}
		}	
		
/*	Verificamos la validez del certificado del firmante.
 */
		if(getSigningCertificate() != null) {
			// A copy is taken so the caller's RevocationDates stay unchanged when the timestamp
			// time replaces the revocation window.
			RevocationDates auxDates = dates.copy();
//			Las fechas de revocación coincidirán con la fecha del timestamp.
			
			if(tsDate != null) {
//				Sólo si ha habido timestamps
				auxDates.setRevocInitDate(tsDate);
				auxDates.setRevocEndDate(tsDate);
			}
			
			getSigningCertificate().getState().setSignerCertificate(true);
			TimeStampVerifier tsv = null;
			EtsiSource etsiSource = null;
			Object certs=null;
			List extraCerts = new ArrayList();
			
//			Añadimos el certificado del firmante de la firma.
			extraCerts.add(getSigningCertificate());
			
//			Añadimos los certificados de los time stamps.
			if(timestamps.size() > 0) {
				Iterator it = timestamps.iterator();
				
				while(it.hasNext()) {	
					TimeStampTokenData tstd = (TimeStampTokenData)it.next();
					extraCerts.add(tstd.getTokenInfo().getSignerCertificate());
				}
			}
			// The signer's certificate comes first, followed by each timestamp signer's
			// certificate in the order the tokens were found.
			certs = extraCerts.toArray(new ExtendedCertificate[0]);
			etsiSource = createEtsiInfo(cm, (ExtendedCertificate[])certs);
			
//			Se crea la información Etsi adecuada.
			tsv = new TimeStampVerifier(verificationInfo, tm, cm, getSigningCertificate(), 
					etsiSource);
			
			try {
				// In incomplete mode the certificate is not verified; the encoded signature value
				// is stored so the validation can be finished elsewhere.
				if(ValidationChecks.isMissingInfo(crlOptions, distributedInfo)) {
					verificationInfo.setDistributedValidation(true);
					verificationInfo.setSignatureValue(ByteUtils.encode(cmsSignerInfo.getSignature()));
				}
				else if(ValidationChecks.hasInfo(crlOptions, distributedInfo)) {
					verificationInfo.setDistributedValidation(true);
					tsv.validateWithDates(getSigningCertificate(), auxDates, false, signatureErrorTypes, 
							ValidityPeriod.forDate(signingDate));
				}
				else {
					tsv.validateWithDates(getSigningCertificate(), auxDates, false, signatureErrorTypes, 
							ValidityPeriod.forDate(signingDate));
				}
			} catch (CertificateException e) {
				verificationInfo.addError(e);
			} catch (OCSPException e) {
				verificationInfo.addError(e);
			} catch(ConnectionException e) {
				verificationInfo.addError(e);
			} catch (EncodingException e) {
				verificationInfo.addError(e);
			} catch (EtsiException e) {
				verificationInfo.addError(e.getGenericException());
			}catch (RuntimeException e) {
				verificationInfo.addError(new PDFException(10, e));
			}
		}
		
//		Si no tiene información distribuida única se podrán comprobar las páginas 
//		y campos modificados en la revisión.
		if(!ValidationChecks.hasInfo(crlOptions, distributedInfo)) {
			
			// Page and field comparison runs only when aditionalValidations is true and the system
			// property EASTSP_NO_PDF_COMPARE_PAGES_FIELDS_VALIDATION is not set to "true".
			if(!Boolean.getBoolean("EASTSP_NO_PDF_COMPARE_PAGES_FIELDS_VALIDATION") && aditionalValidations)
				verifyRevisions(sequentialFile, revisionFile, originalWithSignatureFile, verificationInfo);
		}
		return verificationInfo;
	}
	
	/**
	 * Método que realiza las verificaciones de los timestamps asociados a una
	 * firma PDF.
	 * @param cm CertificateManager.
	 * @param tm TimeStampManager.
	 * @param dates RevocationDates.
	 * @param verificationInfo SignatureInfo.
	 * @throws XMLException
	 * @return El instante en el que se crea el timestamp.
	 */
	private Date verifyTimestamps(CertificateSearchEngine cm, TimeStampManager tm, RevocationDates 
			dates, SignatureInfo verificationInfo) throws XMLException {
		Date tsDate = null;
		
		Iterator itTimestamps = timestamps.iterator();
													
//		Recorrer todos los timestamps.
		while(itTimestamps.hasNext()) {
			TimeStampTokenData timestampData = (TimeStampTokenData) itTimestamps.next();
			
//			Validar los datos del timestamp.
			try {
//				Obtener el algoritmo de hash contenido en el TimeStamp a 
//				verificar.
				String hashAlgorithm = timestampData
				.getMessageImprintAlgorithm();

//				Calcular el hash a los datos del signerInfo.
				timestampData.setData(
					CryptoUtils.digestStreamByName(
						new ByteArrayInputStream(cmsSignerInfo.getSignature()),
						hashAlgorithm));
				
//				Certificados de la firma y del timestamp.	
				ExtendedCertificate timestampCerts[] = null;
				List timestampsCertsArray = new ArrayList();
				
				timestampsCertsArray.add(getSigningCertificate());
				timestampsCertsArray.add(timestampData
						.getTokenInfo().getSignerCertificate());
				timestampCerts = (ExtendedCertificate[]) timestampsCertsArray	
				.toArray(new ExtendedCertificate[0]);
				
//				Información Etsi para el timestamp.		
				timestampData.getTokenInfo()
				.setEtsiInfo(createEtsiInfo(cm, timestampCerts));
				
//				Se obtiene la fecha del timestamp.
					tsDate = timestampData
					.getVerifier().getGenerationTime();
					
//				Se clona dates para añadir el timestamp.
					RevocationDates timestampDates = dates.copy();
					// Each timestamp's issuer is checked at its own generation time, while the
					// current date is kept from the original dates.
					timestampDates.setRevocInitDate(tsDate);
					timestampDates.setRevocEndDate(tsDate);
					timestampDates.setCertCurrentDate(dates.getCertCurrentDate());
					
//				Se realiza la verificación del TimeStamp.
					if(timestampData.getTokenInfo()
					.checkTimeStamp(verificationInfo, tm)) {
						log.debug("Se realiza la verificación del certificado " + 
							"emisor de timestamp");
						// The issuer certificate is verified only when the token check passes and
						// its issuer is configured; otherwise the token is still recorded below.
						if(timestampData.getTokenInfo()
						.isIssuerConfigured(verificationInfo, cm, tm, getSigningCertificate())) {
							log.debug("El certificado emisor de timestamp se " + 
								"encuentra en la configuración");
							timestampData.getTokenInfo()
							.verifyIssuerCertificate(verificationInfo, cm, tm, timestampDates);
						}
					}
					else {
						log.debug("NO se realiza la verificación del certificado " 
							+ "emisor de timestamp");
					}
						log.debug("Fecha timestamp: " + tsDate);
					verificationInfo.addTimeStamp(timestampData
						.getVerifier(), "SignatureTimeStamp", dates.getCertCurrentDate());
			} catch(CryptoException e) {
				// A hash failure adds an error for that token only, and the loop moves on to the
				// remaining timestamps.
				verificationInfo.addError(new PDFException(
						10, e));
			} catch (NoSuchAlgorithmException e) {
				verificationInfo.addError(new PDFException(
					10, e));
			}
		}
	
		return tsDate;
	}
	
	/**
	 * Método que realiza las validaciones de los atributos de firma.
	 * @param cm CertificateManager.
	 * @param verificationInfo SignatureInfo
	 */
	private void validateAttributes(CertificateSearchEngine cm, SignatureInfo verificationInfo) {																	
		try {
//			* PAdES profile const. 
			if((signingCertificates.size() > 0) && 
					(signingCertificatesV2.size() > 0)){
				throw new CAdESException(4,
						"One, and only one, of the following alternative attributes SHALL be "
						+ "present, 'ESS signing certificate attribute' or 'ESS signing " 
						+ "certificate v2 attribute'");
			}
			if(signingCertificates.size() > 1) {
				throw new CAdESException(
						4, 
						"One, and only one, of the following attributes SHALL be present, 'ESS signing certificate attribute'");
			}
			if(signingCertificatesV2.size() > 1) {
				throw new CAdESException(
						4, 
						"One, and only one, of the following attributes SHALL be present, 'ESS signing certificate v2 attribute'");
			}
			
			if((signingCertificates.size() == 0) && (signingCertificatesV2.size() == 0) 
					&& (sigPolicyId == null)) {
				throw new CAdESException(
						4, 
						"One of the following alternative attributes SHALL be present, 'ESS " +
						"signing certificate attribute' or 'ESS signing certificate v2 " +
						"attribute' or SignaturePolicy");
			}
//			Si tiene información PAdES-BES.
			if(hasSigningCertificate || hasSigPolicy) {
				
//				Para firmas con PAdES-BES/EPES se verifica que el certificado resumido de 
//				los atributos SigningCertificate/SigningCertificateV2 coincida con el 
//				del firmante.
				if(hasSigningCertificate) {					
					// A null match means neither stored signing certificate attribute refers to
					// the signer's certificate.
					if(SigningCertificateMatcher.findMatchingSigningCertificate(
							getSigningCertificate(), signingCertificate2, 
							signingCertificateV2) == null){	
						verificationInfo.addError(new PAdESException(
								4));
					}
				}
//				* Process Signature Policy.
				try{	
					if(sigPolicyId != null) {										
						PadesUtils.extractSignaturePolicy(
								sigPolicyId, verificationInfo);
						
//						Se comprobarán las referencias del SigPolicyID contra las 
//						políticas de firma soportadas.
						if(cm.getCertificateInfo(getSigningCertificate()).isPolicyCheckEnabled()) {
							PadesUtils.validateSignaturePolicy(
								getPdfReader(), cmsSignerInfo, cm, getSigningCertificate(), 
								(ExtendedCertificate[])extraCertificates.toArray(new 
										ExtendedCertificate[0]), verificationInfo);
						}
					}
				}catch(CertificateException e) {
					verificationInfo.addError(e);
				} catch (SignaturePolicyValidatorException e) {
					verificationInfo.addError(e);
				}
			}
		}catch(CAdESException e) {
			verificationInfo.addError(e);
		}
	}
	
	/**
	 * @return Returns the signingTime.
	 */
	public Date getSigningDate() {
		return signingDate;
	}
	
	/**
	 * @return Returns the vriEntryPresent.
	 */
	public boolean isVriEntryPresent() {
		return vriEntryPresent;
	}
	
	/**
	 * @return Returns the pkcs7Format.
	 */
	public boolean isPkcs7Format() {
		return pkcs7Format;
	}
	
	/**
	 * @return Returns the padesSubfilter.
	 */
	public boolean isPadesSubfilter() {
		return padesSubfilter;
	}
	
	/**
	 * @return Returns the cmsSigningTime.
	 */
	public Date getCmsSigningTime() {
		return this.cmsSigningTime;
	}
	
	/**
	 * @return Returns the pdfSigningTime.
	 */
	public Date getPdfSigningTime() {
		return this.pdfSigningTime;
	}
	
}
