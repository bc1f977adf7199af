/*
 * Collects the outcome of verifying one signature into two views kept side by side: the
 * SignatureInfoType report element, whose nested parts are built lazily by the getOrCreate
 * helpers, and Java lists of errors, warnings, certificates, revocations, time stamps and counter
 * signatures that callers read directly. Most add and set methods update both views, and when the
 * inherited isEnabled check passes they first forward the event to a DateInfo. One constructor
 * starts a fresh report with status OK; the other wraps an existing report and refills the error,
 * warning and counter-signature lists from it. toBytes marshals only the report element.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.model.jaxme.info.CRLType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;
import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;
import com.sydenor.dsp.model.jaxme.info.impl.ArchiveTimeStampTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CRLsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CertificatesTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CounterSignatureTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.GenericTimeStampTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.OCSPsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.RevocationInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.SigAndRefsTimeStampTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.SignatureInfoImpl;
import com.sydenor.dsp.model.jaxme.info.impl.SignatureTimeStampTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.TimeStampsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationResultTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.WarningsTypeImpl;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.info.add.DateInfo;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.bouncycastle.util.encoders.Hex;

/**
 * Información de verificación de una firma: el elemento SignatureInfo del informe (estado,
 * firmante, fecha de firma, certificados, revocaciones, sellos de tiempo y contrafirmas) y las
 * listas Java de errores, avisos y datos de validación. Cuando el autoinfo está activado cada
 * evento también se pasa a su DateInfo.
 */
public class SignatureInfo extends VerificationInfoHandler {

	/**
	 * Failures while filling optional report fields are logged here rather than thrown.
	 */
	private Log log = LogFactory.getLog();

	/**
	 * Status values written to VerificationStatus; any recorded error forces Invalid, whatever the
	 * status was before.
	 */
	public static final String STATUS_OK = "OK";
	public static final String STATUS_INVALID = "Invalid";
	public static final String STATUS_INCOMPLETE = "Incomplete";

	/**
	 * Type keys that pick both the report list and the element class in getTimeStampList and
	 * newTimeStamp; any other value falls back to the generic TimeStamp list.
	 */
	public static final String SIGNATURE_TIMESTAMP = "SignatureTimeStamp";
	public static final String SIGANDREFS_TIMESTAMP = "SigAndRefsTimeStamp";
	public static final String ARCHIVE_TIMESTAMP = "ArchiveTimeStamp";

	/**
	 * Delegado del anterior sistema de informe; VerificationResult.addSignature lo pasa a su
	 * NamedInfo.
	 */
	DateInfo dateInfo = null;

	/** Elemento SignatureInfo del informe. */
	private SignatureInfoType signatureInfo = null;

	/** Errores de la propia firma (addError); los de certificados van a exceptions. */
	private final List signatureExceptions = new ArrayList();

	/**
	 * Free messages from addMessages; unlike warnings they are not deduplicated and never reach
	 * the report element.
	 */
	private final List messages = new ArrayList();

	/**
	 * Entries added to the report by loadCertificate, addOCSP and addCRL, addTimeStamp and
	 * addCounterSignatureInfo; setValidationData can later replace the first two without touching
	 * the report.
	 */
	private final List certificates = new ArrayList();
	private final List revocations = new ArrayList();
	private final List timeStamps = new ArrayList();
	private final List counterSignatureInfos = new ArrayList();

	/**
	 * Last certificate passed to setSignerCertificate, possibly null.
	 */
	private ExtendedCertificate signerCertificate = null;
	private Date referenceDate = null;
	/**
	 * Date of the first time stamp seen by fillTimeStamp, unless setTimeStampDate overrides it.
	 */
	private Date timeStampDate = null;

	/**
	 * These validation options are only stored here and handed back by their getters; nothing in
	 * this class reads them.
	 */
	private boolean cacheEnabled = true;
	private boolean downloadEnabled = true;
	private boolean strict = false;
	private boolean checkCrl = true;
	private boolean checkOcsp = true;
	private boolean limitedValidation = false;

	private String type = null;
	private String signatureName = null;
	private String signatureFormat = null;
	private String validationLevel = null;
	private String validationMode = null;
	private String contentId = null;
	private Object content = null;
	private String distributedIdentifier = null;
	private Object distributedContent = null;
	private byte[] encodedTimeStamp = null;
	private HashMap documentInfo = null;
	private RevocationDates revocationDates = null;
	private RevocationDates verificationDates = null;

	/**
	 * Carga la información de una firma ya informada (validación distribuida).
	 */
	public SignatureInfo(SignatureInfoType signatureInfoType) {
		// The wrapped report is used as is, so later changes through this object modify that same
		// element.
		this.signatureInfo = signatureInfoType;
		// No reference date is known here, so the DateInfo is created without one and
		// referenceDate stays null.
		this.dateInfo = createDateInfo(null);
		VerificationResultType vr = signatureInfoType.getVerificationResult();
		if (vr != null) {
			if (vr.getWarnings() != null) {
				// Warnings are copied into the inherited details list so that addWarning's
				// duplicate check also covers the ones already in the report.
				details.addAll(vr.getWarnings().getWarning());
			}
			if (vr.getErrors() != null) {
				List errorDetails = vr.getErrors().getErrorDetail();
				for (int i = 0; i < errorDetails.size(); i++) {
					// Each stored error detail is turned back into an exception and details that
					// yield null are dropped; all of them count as signature errors, and the first
					// becomes lastException.
					GenericException ext = toGenericException((ErrorDetailType) errorDetails.get(i));
					if (ext != null) {
						signatureExceptions.add(ext);
						if (lastException == null) {
							lastException = ext;
						}
					}
				}
			}
		}
		VerificationDetailType detail = signatureInfoType.getVerificationDetail();
		if (detail != null && detail.getCounterSignature() != null) {
			List counters = detail.getCounterSignature().getSignatureInfo();
			for (int i = 0; i < counters.size(); i++) {
				// Counter signatures are wrapped recursively, so each nested level gets its own
				// SignatureInfo and lists.
				counterSignatureInfos.add(new SignatureInfo((SignatureInfoType) counters.get(i)));
			}
		}
	}

	/**
	 * Información nueva de la firma con el identificador dado, verificada en la fecha de
	 * referencia. El estado empieza siendo OK.
	 */
	public SignatureInfo(String identifier, Date referenceDate) {
		this.signatureInfo = new SignatureInfoImpl();
		this.referenceDate = referenceDate;
		this.dateInfo = createDateInfo(referenceDate);
		signatureInfo.setIdSignature(identifier);
		// A fresh report starts as OK and only changes through setStatus, an added error or an
		// invalid counter signature.
		getOrCreateVerificationResult().setVerificationStatus(STATUS_OK);
		if (referenceDate != null) {
			// The verification date is written only when a reference date is given.
			getOrCreateVerificationResult().setVerificationDate(CommonUtils.getDateString(referenceDate));
		}
	}

	/**
	 * Información nueva de una firma sin identificador.
	 */
	public SignatureInfo(Date referenceDate) {
		this((String) null, referenceDate);
	}

	/**
	 * Picks the DateInfo kind from isEnabled; on XMLException it logs and returns null, which is
	 * why every forwarding call checks dateInfo for null.
	 */
	private DateInfo createDateInfo(Date date) {
		try {
			if (isEnabled()) {
				return InfoFactory.createDateInfo(date);
			}
			return InfoFactory.createPlainInfo();
		} catch (XMLException e) {
			log.error("No se ha podido crear la informaci\u00f3n de firma: " + e.getMessage());
			return null;
		}
	}

	// ELEMENTO SignatureInfo

	public SignatureInfoType getSignatureInfoType() {
		return signatureInfo;
	}

	/**
	 * Both this and getVerificationDetail return the whole report element, the same object as
	 * getSignatureInfoType.
	 */
	public SignatureInfoType getVerificationInfo() {
		return signatureInfo;
	}

	public SignatureInfoType getVerificationDetail() {
		return signatureInfo;
	}

	/**
	 * Creates the VerificationResult on first access and returns the stored one afterwards; the
	 * other getOrCreate helpers work the same way, so even a read such as getStatus can add an
	 * empty part to the report.
	 */
	private VerificationResultType getOrCreateVerificationResult() {
		if (signatureInfo.getVerificationResult() == null) {
			signatureInfo.setVerificationResult(new VerificationResultTypeImpl());
		}
		return signatureInfo.getVerificationResult();
	}

	private VerificationDetailType getOrCreateVerificationDetail() {
		if (signatureInfo.getVerificationDetail() == null) {
			signatureInfo.setVerificationDetail(new VerificationDetailTypeImpl());
		}
		return signatureInfo.getVerificationDetail();
	}

	private ErrorsType getOrCreateErrors() {
		if (getOrCreateVerificationResult().getErrors() == null) {
			getOrCreateVerificationResult().setErrors(new ErrorsTypeImpl());
		}
		return getOrCreateVerificationResult().getErrors();
	}

	private WarningsType getOrCreateWarnings() {
		if (getOrCreateVerificationResult().getWarnings() == null) {
			getOrCreateVerificationResult().setWarnings(new WarningsTypeImpl());
		}
		return getOrCreateVerificationResult().getWarnings();
	}

	/**
	 * RevocationInfo and TimeStamps hang under VerificationDetail, so creating either one also
	 * creates the detail.
	 */
	private RevocationInfoType getOrCreateRevocationInfo() {
		if (getOrCreateVerificationDetail().getRevocationInfo() == null) {
			getOrCreateVerificationDetail().setRevocationInfo(new RevocationInfoTypeImpl());
		}
		return getOrCreateVerificationDetail().getRevocationInfo();
	}

	private TimeStampsType getOrCreateTimeStamps() {
		if (getOrCreateVerificationDetail().getTimeStamps() == null) {
			getOrCreateVerificationDetail().setTimeStamps(new TimeStampsTypeImpl());
		}
		return getOrCreateVerificationDetail().getTimeStamps();
	}

	// ESTADO

	/**
	 * Estado de la verificación: OK, Invalid o Incomplete (validación distribuida pendiente).
	 */
	public void setStatus(String status) {
		// The report status is set whether or not the DateInfo was updated.
		if (isEnabled() && dateInfo != null) {
			dateInfo.setVerificationStatus(status);
		}
		getOrCreateVerificationResult().setVerificationStatus(status);
	}

	public String getStatus() {
		return getOrCreateVerificationResult().getVerificationStatus();
	}

	public void setState(String status) {
		setStatus(status);
	}

	public void setResult(String status) {
		setStatus(status);
	}

	public String getResult() {
		return getStatus();
	}

	/**
	 * Estado seguido del primer error, si lo hay.
	 */
	public String getResultDescription() {
		// lastException is preferred over the list; for example, status Invalid with a first error
		// whose display message is M gives "Invalid: M", while a signature with no errors gives
		// just "OK".
		String description = getStatus();
		GenericException e = lastException;
		// Falls back to the first signature error when lastException is unset.
		if (e == null && !signatureExceptions.isEmpty()) {
			e = (GenericException) signatureExceptions.get(0);
		}
		if (e != null) {
			description += ": " + e.getDisplayMessage();
		}
		return description;
	}

	// ERRORES Y AVISOS

	private void addErrorDetail(GenericException ext) {
		// Any error makes the signature invalid.
		getOrCreateVerificationResult().setVerificationStatus(STATUS_INVALID);
		// The detail records the class name, the code, a unique code derived from both, the
		// exception message and its description.
		ErrorDetailType errorDetail = new ErrorDetailTypeImpl();
		errorDetail.setErrorType(ext.getClass().getName());
		errorDetail.setErrorCode(Integer.toString(ext.getCode()));
		errorDetail.setErrorUniqueCode(BasicUtils.getExceptionUniqueCode(ext.getClass().getName(), ext.getCode()));
		errorDetail.setValue(ext.getMessage());
		errorDetail.setErrorMessage(ext.getDescription());
		// Identical details are added once, but the status was already set to Invalid above, so a
		// repeated error still invalidates; for example, a status of Incomplete becomes Invalid on
		// the first error.
		if (!containsErrorDetail(getOrCreateErrors().getErrorDetail(), errorDetail)) {
			getOrCreateErrors().getErrorDetail().add(errorDetail);
		}
	}

	/**
	 * Error de validación de un certificado de la firma.
	 */
	@Override
	public void addException(GenericException ext) {
		// The DateInfo receives the argument even when it is null; the lists and report are
		// updated only for a non-null exception.
		if (isEnabled() && dateInfo != null) {
			dateInfo.addException(ext);
		}
		if (ext != null) {
			log.info("Incluyendo excepci\u00f3n en resultado de validaci\u00f3n de firma: " + ext.getDisplayMessage());
			// Certificate errors go to the inherited exceptions list and signature errors from
			// addError to signatureExceptions; both feed the same report Errors element.
			exceptions.add(ext);
			// Only the first error recorded by either method becomes lastException.
			if (lastException == null) {
				lastException = ext;
			}
			addErrorDetail(ext);
		}
	}

	@Override
	public void addExceptions(List exceptions) {
		// A null list is ignored; each element must be a GenericException or the cast fails.
		if (exceptions != null) {
			for (int i = 0; i < exceptions.size(); i++) {
				addException((GenericException) exceptions.get(i));
			}
		}
	}

	/**
	 * Error de la propia firma (integridad, formato, sello de tiempo, política...).
	 */
	public void addError(GenericException ext) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.addException(ext);
		}
		if (ext != null) {
			log.info("Incluyendo error en resultado de validaci\u00f3n de firma: " + ext.getDisplayMessage());
			signatureExceptions.add(ext);
			if (lastException == null) {
				lastException = ext;
			}
			addErrorDetail(ext);
		}
	}

	public List getSignatureExceptions() {
		return signatureExceptions;
	}

	/**
	 * Todos los errores registrados: los de certificados y los de la firma.
	 */
	public GenericException[] getErrors() {
		// Certificate errors come first, then signature errors; a new array is built on each call.
		List all = new ArrayList(exceptions);
		all.addAll(signatureExceptions);
		return (GenericException[]) all.toArray(new GenericException[all.size()]);
	}

	@Override
	public void addWarnings(List warnings) {
		if (warnings != null) {
			for (int i = 0; i < warnings.size(); i++) {
				addWarning((String) warnings.get(i));
			}
		}
	}

	@Override
	public void addWarning(String warning) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.addWarning(warning);
		}
		// Warnings are deduplicated by equals against details, so adding the same text twice
		// leaves one entry in both details and the report.
		if (warning != null && !details.contains(warning)) {
			details.add(warning);
			getOrCreateWarnings().getWarning().add(warning);
		}
	}

	public List getWarnings() {
		return details;
	}

	public void addMessages(List messages) {
		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	public List getMessages() {
		return messages;
	}

	// FIRMANTE Y DATOS DE LA FIRMA

	public void setSignerCertificate(ExtendedCertificate certificate) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setSigner(certificate);
		}
		this.signerCertificate = certificate;
		// The DateInfo is told of a null signer too; only the report fields are skipped.
		if (certificate == null) {
			return;
		}
		// Each report field is written only when its value exists, so a partial certificate still
		// fills the rest.
		if (certificate.getSubjectDN() != null) {
			signatureInfo.setSubjectDN(certificate.getSubjectDN().getName());
		}
		if (certificate.getIssuerDN() != null) {
			signatureInfo.setIssuerDN(certificate.getIssuerDN().getName());
		}
		if (certificate.getSerialNumber() != null) {
			signatureInfo.setSerialNumber(certificate.getSerialNumber().toString());
		}
		if (certificate.getNotBefore() != null) {
			signatureInfo.setNotBefore(CommonUtils.getDateString(certificate.getNotBefore()));
		}
		if (certificate.getNotAfter() != null) {
			signatureInfo.setNotAfter(CommonUtils.getDateString(certificate.getNotAfter()));
		}
		// Fingerprint failures are ignored silently while key identifier and key usage failures
		// are logged; either way the later fields are still attempted.
		try {
			signatureInfo.setSHA1FingerPrint(fingerPrint(certificate.getEncoded()));
		} catch (Exception e) {
		}
		try {
			if (certificate.getAuthorityKeyIdentifier() != null) {
				signatureInfo.setAuthorityKeyIdentifier(StringEncoding.getString(Hex.encode(certificate.getAuthorityKeyIdentifier())));
			}
		} catch (Exception e) {
			log.error("Error al obtener AuthorityKeyIdentifier para informaci\u00f3n de verificaci\u00f3n");
		}
		try {
			signatureInfo.setKeyUsage(com.sydenor.dsp.module.motor.certificates.filter.X509CertFilterImplByKeyUsage
					.describeKeyUsage(certificate.getKeyUsage()));
		} catch (Exception e) {
			log.error("Error al obtener KeyUsage para informaci\u00f3n de verificaci\u00f3n");
		}
	}

	public void setSigningCertificate(ExtendedCertificate certificate) {
		setSignerCertificate(certificate);
	}

	public ExtendedCertificate getSignerCertificate() {
		return signerCertificate;
	}

	public void setSigningTime(Date signingTime) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setSigningTime(signingTime);
		}
		if (signingTime != null) {
			signatureInfo.setSigningTime(CommonUtils.getDateString(signingTime));
		}
	}

	/**
	 * This overload writes the text as given and does not forward to the DateInfo.
	 */
	public void setSigningTime(String signingTime) {
		signatureInfo.setSigningTime(signingTime);
	}

	/**
	 * Valor de la firma en base64; también identifica la firma en la segunda fase de una
	 * validación distribuida.
	 */
	public void setEncodedSignature(String encodedSignature) {
		// The report field is the only storage; getValue and getSignatureBytes read it back from
		// there.
		signatureInfo.setSignatureValue(encodedSignature);
	}

	public String getEncodedSignature() {
		return signatureInfo.getSignatureValue();
	}

	/**
	 * @param encodedSignature valor de la firma codificado en base64.
	 */
	public void setSignatureValue(byte[] encodedSignature) {
		if (isEnabled() && dateInfo != null && encodedSignature != null) {
			dateInfo.setSignatureValue(StringEncoding.getString(encodedSignature));
		}
		// The bytes are turned into text unchanged, so they must already be Base64; null clears
		// the report field.
		setEncodedSignature(encodedSignature == null ? null : StringEncoding.getString(encodedSignature));
	}

	public String getValue() {
		return getEncodedSignature();
	}

	/**
	 * Valor de la firma decodificado; null si no se informó.
	 */
	public byte[] getSignatureBytes() {
		String value = getEncodedSignature();
		if (value == null) {
			return null;
		}
		try {
			// Decodes the stored text back to bytes; a malformed value is logged and gives null.
			return ByteUtils.decode(StringEncoding.getBytes(value));
		} catch (EncodingException e) {
			log.error("Valor de firma no v\u00e1lido en la informaci\u00f3n de verificaci\u00f3n: " + e.getMessage());
			return null;
		}
	}

	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
		// The name is also written to the report as the signature position.
		getOrCreateVerificationDetail().setSignaturePosition(signatureName);
	}

	public String getSignatureName() {
		return signatureName;
	}

	public void setSignatureFormat(String signatureFormat) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setSignatureFormat(signatureFormat);
		}
		this.signatureFormat = signatureFormat;
		// The format is stored in the report's PDFType field.
		getOrCreateVerificationDetail().setPDFType(signatureFormat);
	}

	public String getSignatureFormat() {
		return signatureFormat;
	}

	public void setSignaturePolicy(String policyId) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setPolicyId(policyId);
		}
		// The policy is written only to the report; no Java field or getter holds it.
		getOrCreateVerificationDetail().setSignaturePolicyId(policyId);
	}

	public void setRevision(int revision) {
		// These PDF facts go only into the report detail, with no Java copies.
		getOrCreateVerificationDetail().setPDFRevision(revision);
	}

	public void setCoversWholeDocument(boolean coversWholeDocument) {
		getOrCreateVerificationDetail().setPDFSignatureCoversWholeDocument(coversWholeDocument);
	}

	public void setFieldsChanged(boolean fieldsChanged) {
		getOrCreateVerificationDetail().setPDFFieldsChanges(fieldsChanged);
	}

	public void setPagesChanged(boolean pagesChanged) {
		getOrCreateVerificationDetail().setPDFPageChanges(pagesChanged);
	}

	/**
	 * Tipo de firma: inicial, contrafirma...
	 */
	public void setType(String type) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setSignatureType(type);
		}
		this.type = type;
	}

	public String getType() {
		return type;
	}

	// VALIDACION DISTRIBUIDA

	public void setDistributed(boolean distributed) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.setDistributed(distributed);
		}
		// The distributed flag lives only in the report; isDistributed reads it back from there.
		signatureInfo.setDistributedVerification(distributed);
	}

	public boolean isDistributed() {
		return signatureInfo.isDistributedVerification();
	}

	public void setDistributedValidation(boolean distributed) {
		setDistributed(distributed);
	}

	public void setDistributedIdentifier(String distributedIdentifier) {
		// Identifier, content and content id are held only in Java fields and never written to the
		// report.
		this.distributedIdentifier = distributedIdentifier;
	}

	public String getDistributedIdentifier() {
		return distributedIdentifier;
	}

	public void setDistributedContent(Object distributedContent) {
		this.distributedContent = distributedContent;
	}

	public Object getDistributedContent() {
		return distributedContent;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public void setLimitedValidation(boolean limitedValidation) {
		this.limitedValidation = limitedValidation;
	}

	public boolean isLimitedValidation() {
		return limitedValidation;
	}

	public void setEncodedTimeStamp(byte[] encodedTimeStamp) {
		// Kept only as a Java field, unlike the tokens that fillTimeStamp writes into the report.
		this.encodedTimeStamp = encodedTimeStamp;
	}

	public byte[] getEncodedTimeStamp() {
		return encodedTimeStamp;
	}

	// OPCIONES DE VALIDACION

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setDownloadEnabled(boolean downloadEnabled) {
		this.downloadEnabled = downloadEnabled;
	}

	public boolean isDownloadEnabled() {
		return downloadEnabled;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setCheckCrl(boolean checkCrl) {
		this.checkCrl = checkCrl;
	}

	public boolean isCheckCrl() {
		return checkCrl;
	}

	public void setCheckOcsp(boolean checkOcsp) {
		this.checkOcsp = checkOcsp;
	}

	public boolean isCheckOcsp() {
		return checkOcsp;
	}

	public void setValidationLevel(String validationLevel) {
		this.validationLevel = validationLevel;
	}

	public String getValidationLevel() {
		return validationLevel;
	}

	public void setValidationMode(String validationMode) {
		this.validationMode = validationMode;
	}

	public String getValidationMode() {
		return validationMode;
	}

	public void setDocumentInfo(HashMap documentInfo) {
		this.documentInfo = documentInfo;
	}

	public HashMap getDocumentInfo() {
		return documentInfo;
	}

	public void setRevocationDates(RevocationDates revocationDates) {
		this.revocationDates = revocationDates;
	}

	public RevocationDates getRevocationDates() {
		return revocationDates;
	}

	public void setVerificationDates(RevocationDates verificationDates) {
		this.verificationDates = verificationDates;
	}

	public RevocationDates getVerificationDates() {
		return verificationDates;
	}

	public void setTimeStampDate(Date timeStampDate) {
		this.timeStampDate = timeStampDate;
	}

	public Date getTimeStampDate() {
		return timeStampDate;
	}

	public Date getReferenceDate() {
		return referenceDate;
	}

	// CERTIFICADOS Y REVOCACION

	@Override
	public void loadCertificate(ExtendedCertificate certificate) {
		// A null certificate is ignored before anything, including the DateInfo, is touched.
		if (certificate == null) {
			return;
		}
		if (isEnabled() && dateInfo != null) {
			dateInfo.addCertificate(certificate);
		}
		// Built with the inherited isIgnoreWarnings setting.
		CertificateType ct = createCertificateInfo(certificate, isIgnoreWarnings());
		if (getOrCreateVerificationDetail().getCertificates() == null) {
			getOrCreateVerificationDetail().setCertificates(new CertificatesTypeImpl());
		}
		List list = getOrCreateVerificationDetail().getCertificates().getCertificate();
		// Entries that containsCertificate finds already present are skipped, so the report list
		// and certificates grow together.
		if (!containsCertificate(list, ct)) {
			list.add(ct);
			certificates.add(ct);
		}
	}

	/**
	 * Estado del certificado, ya cargado con loadCertificate, en la fecha de referencia.
	 */
	@Override
	public void addCertificateInfo(ExtendedCertificate certificate, String status, String source, Date date) {
		if (isEnabled() && dateInfo != null) {
			dateInfo.addRevocation(certificate, status, source, date);
		}
		// The status is attached only to certificates already loaded; with no Certificates
		// element, or no matching fingerprint, nothing changes besides the DateInfo.
		if (certificate == null || getOrCreateVerificationDetail().getCertificates() == null) {
			return;
		}
		try {
			String fp = fingerPrint(certificate.getEncoded());
			List list = getOrCreateVerificationDetail().getCertificates().getCertificate();
			for (int i = 0; i < list.size(); i++) {
				CertificateType ct = (CertificateType) list.get(i);
				// Every loaded entry whose fingerprint matches is updated, and its reference date
				// is left as it was when date is null.
				if (fp.equals(ct.getSHA1FingerPrint())) {
					ct.setVerificationStatus(status);
					ct.setSource(source);
					if (date != null) {
						ct.setReferenceDate(CommonUtils.getDateString(date));
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as while encoding the certificate, is logged and the call returns
			// normally.
			log.error("Error al a\u00f1adir el estado del certificado a la informaci\u00f3n de verificaci\u00f3n");
		}
	}

	@Override
	public void addOCSP(OcspResponse ocspResponse, ExtendedCertificate checkedCertificate,
			ExtendedCertificate checkedCertificateIssuer, Date date) {
		// Unlike addCertificateInfo, a null response skips the DateInfo as well.
		if (ocspResponse == null) {
			return;
		}
		if (isEnabled() && dateInfo != null) {
			dateInfo.addOcspResponse(ocspResponse, checkedCertificate, checkedCertificateIssuer, date);
		}
		OCSPType ot = createOCSPInfo(ocspResponse, checkedCertificate, checkedCertificateIssuer, date, isIgnoreWarnings());
		if (getOrCreateRevocationInfo().getOCSPs() == null) {
			getOrCreateRevocationInfo().setOCSPs(new OCSPsTypeImpl());
		}
		List list = getOrCreateRevocationInfo().getOCSPs().getOCSP();
		// Duplicates are skipped in both the report list and revocations.
		if (!containsOCSP(list, ot)) {
			list.add(ot);
			revocations.add(ot);
		}
	}

	@Override
	public void addCRL(CrlBase crl, ExtendedCertificate checkedCertificate,
			ExtendedCertificate checkedCertificateIssuer, Date date) {
		if (crl == null) {
			return;
		}
		if (isEnabled() && dateInfo != null) {
			dateInfo.addCertificateChain(crl, checkedCertificate, checkedCertificateIssuer, date);
		}
		CRLType ct = createCRLInfo(crl, checkedCertificate, checkedCertificateIssuer, date, isIgnoreWarnings());
		if (getOrCreateRevocationInfo().getCRLs() == null) {
			getOrCreateRevocationInfo().setCRLs(new CRLsTypeImpl());
		}
		List list = getOrCreateRevocationInfo().getCRLs().getCRL();
		if (!containsCRL(list, ct)) {
			list.add(ct);
			// CRLs and OCSP responses share the revocations list in the order they were added.
			revocations.add(ct);
		}
	}

	/**
	 * Certificados usados en la validación, como elementos del informe (CertificateType).
	 */
	public List getCertificates() {
		return certificates;
	}

	/**
	 * CRLs y respuestas OCSP usadas en la validación, como elementos del informe (CRLType y
	 * OCSPType).
	 */
	public List getRevocations() {
		return revocations;
	}

	/**
	 * Sustituye los datos de validación (CertificateType, CRLType y OCSPType); null los borra.
	 */
	public void setValidationData(List validationData) {
		// Both lists are cleared first, so null leaves them empty; the report element is not
		// changed, so getCertificates and the report can differ afterwards.
		certificates.clear();
		revocations.clear();
		if (validationData != null) {
			for (int i = 0; i < validationData.size(); i++) {
				Object o = validationData.get(i);
				// Objects of any other type are dropped without notice.
				if (o instanceof CertificateType) {
					certificates.add(o);
				} else if (o instanceof CRLType || o instanceof OCSPType) {
					revocations.add(o);
				}
			}
		}
	}

	// SELLOS DE TIEMPO

	private List getTimeStampList(String type) {
		// The lookup creates TimeStamps, and VerificationDetail, when missing; a null or unknown
		// type maps to the generic list.
		TimeStampsType tst = getOrCreateTimeStamps();
		if (SIGNATURE_TIMESTAMP.equals(type)) {
			return tst.getSignatureTimeStamp();
		}
		if (SIGANDREFS_TIMESTAMP.equals(type)) {
			return tst.getSigAndRefsTimeStamp();
		}
		if (ARCHIVE_TIMESTAMP.equals(type)) {
			return tst.getArchiveTimeStamp();
		}
		return tst.getTimeStamp();
	}

	/**
	 * Uses the same type tests as getTimeStampList, so each element class lands in its own list.
	 */
	private GenericTimeStampType newTimeStamp(String type) {
		if (SIGNATURE_TIMESTAMP.equals(type)) {
			return new SignatureTimeStampTypeImpl();
		}
		if (SIGANDREFS_TIMESTAMP.equals(type)) {
			return new SigAndRefsTimeStampTypeImpl();
		}
		if (ARCHIVE_TIMESTAMP.equals(type)) {
			return new ArchiveTimeStampTypeImpl();
		}
		return new GenericTimeStampTypeImpl();
	}

	public void addTimeStamp(TimeStampVerifier2 verifier, String type, Date referenceDate) {
		addTimeStamp(verifier, type, referenceDate, null);
	}

	/**
	 * Añade un sello de tiempo del tipo dado (SignatureTimeStamp, SigAndRefsTimeStamp,
	 * ArchiveTimeStamp u otro).
	 *
	 * @param encodedToken sello codificado en base64; lo identifica en la segunda fase de una
	 *        validación distribuida (findTimeStamp).
	 */
	public void addTimeStamp(TimeStampVerifier2 verifier, String type, Date referenceDate, byte[] encodedToken) {
		GenericTimeStampType tst = newTimeStamp(type);
		fillTimeStamp(tst, verifier, referenceDate, encodedToken);
		// Each call adds a new element; unlike certificates and revocations, time stamps are not
		// deduplicated.
		getTimeStampList(type).add(tst);
		timeStamps.add(tst);
	}

	/**
	 * Rellena el sello con su fecha, el certificado de la TSA y la fecha de referencia.
	 */
	public void fillTimeStamp(GenericTimeStampType tst, TimeStampVerifier2 verifier, Date referenceDate, byte[] encodedToken) {
		if (verifier != null) {
			Date date = verifier.getTimeStampDate();
			if (date != null) {
				tst.setDate(CommonUtils.getDateString(date));
				// Both a text form and milliseconds since the epoch are written.
				tst.setDateMilis(date.getTime());
				// Only the first stamp date is kept: stamps filled at time T1 and then T2 leave
				// timeStampDate at T1.
				if (timeStampDate == null) {
					timeStampDate = date;
				}
			}
			ExtendedCertificate tsa = verifier.getSignerCertificate();
			if (tsa != null) {
				tst.setSubjectDN(tsa.getSubjectDN().getName());
				try {
					tst.setSHA1FingerPrint(fingerPrint(tsa.getEncoded()));
				} catch (Exception e) {
				}
			}
		}
		if (referenceDate != null) {
			// The reference date is written in the same two forms as the stamp date.
			tst.setRequestDateReference(CommonUtils.getDateString(referenceDate));
			tst.setRequestDateReferenceMilis(referenceDate.getTime());
		}
		if (encodedToken != null) {
			tst.setSignatureValue(StringEncoding.getString(encodedToken));
		}
	}

	/**
	 * Sello del tipo dado cuyo valor codificado coincide; null si no está.
	 */
	public GenericTimeStampType findTimeStamp(byte[] encodedToken, String type) {
		// The guard avoids getTimeStampList, which would create an empty TimeStamps element just
		// for a lookup.
		if (encodedToken == null || signatureInfo.getVerificationDetail() == null
				|| signatureInfo.getVerificationDetail().getTimeStamps() == null) {
			return null;
		}
		String value = StringEncoding.getString(encodedToken);
		List list = getTimeStampList(type);
		for (int i = 0; i < list.size(); i++) {
			GenericTimeStampType tst = (GenericTimeStampType) list.get(i);
			// Matching compares the stored text exactly, so the token must be given in the same
			// encoding as when it was added.
			if (value.equals(tst.getSignatureValue())) {
				return tst;
			}
		}
		return null;
	}

	/**
	 * Sellos de tiempo añadidos (GenericTimeStampType).
	 */
	public List getTimeStamps() {
		return timeStamps;
	}

	// CONTRAFIRMAS

	public void addCounterSignatureInfo(SignatureInfo counterSignature) {
		if (counterSignature == null) {
			return;
		}
		// The child's DateInfo is linked only when both sides have one.
		if (isEnabled() && dateInfo != null && counterSignature.dateInfo != null) {
			dateInfo.addChild(counterSignature.dateInfo);
		}
		counterSignatureInfos.add(counterSignature);
		if (getOrCreateVerificationDetail().getCounterSignature() == null) {
			getOrCreateVerificationDetail().setCounterSignature(new CounterSignatureTypeImpl());
		}
		CounterSignatureType cs = getOrCreateVerificationDetail().getCounterSignature();
		// The child's report element is added by reference, so later changes to the counter
		// signature show in this report.
		cs.getSignatureInfo().add(counterSignature.getSignatureInfoType());
		// An invalid counter signature makes this signature invalid too.
		if (!counterSignature.isValid() && STATUS_OK.equals(getStatus())) {
			// Only OK is demoted: an Incomplete parent stays Incomplete even with an invalid
			// counter signature, and a valid one never changes an Invalid parent.
			getOrCreateVerificationResult().setVerificationStatus(STATUS_INVALID);
		}
	}

	public List getCounterSignatureInfos() {
		return counterSignatureInfos;
	}

	// SALIDA

	@Override
	public byte[] toBytes() throws XMLException {
		try {
			// A new JAXB context is built on each call; only the report element is marshalled and
			// the Java-only fields are left out.
			Marshaller marshaller = JAXBContext.newInstance("com.sydenor.dsp.model.jaxme.info").createMarshaller();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(signatureInfo, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			// Any failure is wrapped in an XMLException with code 4.
			throw new XMLException(4, e);
		}
	}

	private static String fingerPrint(byte[] encoded) throws Exception {
		// Hex text of CryptoUtils.digestDefault over the given bytes; addCertificateInfo compares
		// it as text with each entry's SHA1FingerPrint.
		return StringEncoding.getString(Hex.encode(CryptoUtils.digestDefault(encoded)));
	}

	@Override
	public String toString() {
		// Shows the identifier and the result description, for example "SignatureInfo [id] OK",
		// with "null" when no identifier was set.
		return "SignatureInfo [" + signatureInfo.getIdSignature() + "] " + getResultDescription();
	}
}
