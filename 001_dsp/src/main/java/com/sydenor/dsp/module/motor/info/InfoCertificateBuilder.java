/*
 * Builds, or parses, an XML verification report for one certificate and mirrors each change into a
 * secondary InfoSink. The certificate constructor fills in the subject, issuer, validity, serial,
 * fingerprint, authority key identifier and key usage, then the verification date. The byte-array
 * constructor instead unmarshals an existing report. Callers then feed in exceptions, warnings,
 * chain certificates, CRLs, OCSP responses and revocation statuses, and each lands in a lazily
 * created section of the shared infoCertificate tree. toBytes marshals that tree, while
 * getEncodedInfo serializes the sink; when isEnabled() is true, each mutator forwards to info
 * before touching the tree.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.CRLType;
import com.sydenor.dsp.model.jaxme.info.CRLsType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CertificatesType;
import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertificateType;
import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;
import com.sydenor.dsp.model.jaxme.info.RevocationInfoType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;
import com.sydenor.dsp.model.jaxme.info.impl.CRLsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CertificatesTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ErrorsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ExtendedCertificateInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.InfoCertificateImpl;
import com.sydenor.dsp.model.jaxme.info.impl.OCSPsTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.RevocationInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationDetailTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.VerificationResultTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.WarningsTypeImpl;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.filter.X509CertFilterImplByKeyUsage;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.info.add.InfoSink;
import com.sydenor.dsp.module.motor.info.add.InfoSinkImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

import org.bouncycastle.util.encoders.Hex;

public class InfoCertificateBuilder extends VerificationInfoHandler {

	private Log log = LogFactory.getLog();

	/**
	 * Root of the JAXB report tree. Every lazy getter below hangs its section off this object, so
	 * it must be set before any of them runs, and both constructors set it first.
	 */
	private InfoCertificateType infoCertificate = null;

	/**
	 * Subject certificate read by the fill methods. Only setCertificateData sets it, so it stays
	 * null after the byte-array constructor.
	 */
	protected ExtendedCertificate certificate = null;

	/**
	 * Keeps every certificate passed to loadCertificate, in call order, including duplicates that
	 * the XML section filters out.
	 */
	protected List certificates = new ArrayList();

	/**
	 * crls and ocsps each get one anonymous wrapper per addCRL or addOCSP call, bundling the item
	 * with its certificate and issuer; the date argument is not kept.
	 */
	protected List crls = new ArrayList();

	protected List ocsps = new ArrayList();

	/**
	 * Secondary sink that starts as an empty info; the certificate constructor replaces it when
	 * enabled. Because createEmptyInfo declares XMLException, every constructor of this class must
	 * declare it as well.
	 */
	public InfoSink info = InfoFactory.createEmptyInfo();

	/**
	 * Create object to list certificate verification information from xml
	 * 
	 * @param bInfo
	 * @throws XMLException
	 */
	public InfoCertificateBuilder(byte[] bInfo) throws XMLException {
		try {
			JAXBContext context = JAXBContext
					.newInstance("com.sydenor.dsp.model.jaxme.info");

			Unmarshaller unmarshaller = context.createUnmarshaller();

			// Returning true makes the unmarshaller log each validation problem and carry on, so a
			// report that breaks the schema still loads as far as JAXB can read it.
			unmarshaller.setEventHandler(new ValidationEventHandler() {
				public boolean handleEvent(ValidationEvent ve) {

					// allows JAXB to continue
					log.info("Problema en carga InfoCertificate: "
							+ ve.getMessage());
					return true;
				}
			});

			// The cast assumes the root element maps to InfoCertificateType. Any other root raises
			// ClassCastException, which the JAXBException catch below does not wrap.
			infoCertificate = (InfoCertificateType) unmarshaller
					.unmarshal(new ByteArrayInputStream(bInfo));

		} catch (JAXBException e) {

			// JAXB failures such as malformed XML surface as XMLException with code 4, the same
			// code toBytes uses.
			throw new XMLException(4, e);
		}

	}

	/**
	 * Create object to build certificate verification information
	 * 
	 * @param cert
	 * @param fechaReferencia
	 * @throws XMLException
	 */
	public InfoCertificateBuilder(ExtendedCertificate cert,
			Date fechaReferencia) throws XMLException {
		// The sink must be chosen before setCertificateData and setVerificationDate2 run, since
		// both forward to it.
		if (isEnabled())
			info = InfoFactory.createInfo(cert);

		// Create the tree before the setters, because their lazy getters dereference
		// infoCertificate.
		infoCertificate = new InfoCertificateImpl();

		setCertificateData(cert);
		// A null reference date, as the one-argument constructor passes, leaves the verification
		// date element unset.
		setVerificationDate2(fechaReferencia);
		infoCertificate.setVersion("1.16.0");

	}

	public InfoCertificateBuilder(ExtendedCertificate cert) throws XMLException {
		this(cert, null);
	}

	@Override
	public void addException(GenericException genericException) {
		if (isEnabled())
			info.addException(genericException);

		// A null exception still reaches the sink but is otherwise ignored.
		if (genericException != null) {
			log.info("Incluyendo excepción en resultado de validación: "
					+ genericException.getDescription());

			// Add to list of exceptions
			exceptions.add(genericException);

			log.info("Incluyendo excepción en resultado de validación: "
					+ genericException.getDescription());

			// Only the first exception becomes lastException and switches the status to Invalid;
			// later ones only add details.
			if (lastException == null) {
				lastException = genericException;

				// Set verification status for error
				getVerificationResult().setVerificationStatus("Invalid");
			}

			String etiqueta = "";

			String param = genericException.getMessage();

			// Add error detail to errorDetail element
			ErrorDetailType error = new ErrorDetailTypeImpl();
			// Each detail records the exception class name, its numeric code, a unique code
			// derived from both, the message as value, and the description.
			error.setErrorType(genericException.getClass().getName());
			error.setErrorCode(Integer.toString(genericException.getCode()));
			error.setErrorUniqueCode(BasicUtils.getExceptionUniqueCode(
					genericException.getClass().getName(),
					genericException.getCode()));
			error.setValue(param);
			error.setErrorMessage(genericException.getDescription());

			// Duplicates, as judged by containsErrorDetail, stay out of the XML, while the
			// exceptions list above still receives every one.
			if (!containsErrorDetail(getErrors().getErrorDetail(), error)) {
				getErrors().getErrorDetail().add(error);
			}
		}
	}

	@Override
	public void addExceptions(List exceptions) {

		if (isEnabled())
			info.addExceptions(exceptions);

		if (exceptions != null) {

			// Entries must be GenericException instances; any other type throws
			// ClassCastException.
			for (int i = 0; i < exceptions.size(); i++) {
				addException((GenericException) exceptions.get(i));
			}

		}
	}

	@Override
	public void addWarnings(List warnings) {
		if (isEnabled())
			info.addWarnings(warnings);

		// warnings must not be null. Null entries are skipped by addWarning, and non-String
		// entries throw ClassCastException.
		for (int i = 0; i < warnings.size(); i++) {
			addWarning((String) warnings.get(i));
		}
	}

	@Override
	public void addWarning(String warning) {

		if (isEnabled())
			info.addWarning(warning);

		// A warning goes both to the inherited details list and to the XML warnings section;
		// unlike errors, duplicates are not filtered.
		if (warning != null) {
			details.add(warning);

			// Add warning to result
			getWarnings().getWarning().add(warning);
		}
	}

	public void setVerificationDate2(Date verificationDate) {
		if (isEnabled())
			info.setDate(verificationDate);

		// The sink always receives the date, but the XML field is written only when it is
		// non-null.
		if (verificationDate != null) {
			getVerificationResult().setVerificationDate(
					CommonUtils.getDateString(verificationDate));
		}
	}

	public void setCertificateData(ExtendedCertificate certificate) {
		if (isEnabled())
			info.setSigner(certificate);

		// With a null certificate only the sink is told; the stored certificate and the XML fields
		// keep their previous values.
		if (null != certificate) {
			this.certificate = certificate;

			// Set basic certificate data to InfoCertificate
			if (certificate.getSubjectDN() != null)
				infoCertificate.setSubjectDN(certificate.getSubjectDN()
						.getName());
			if (certificate.getIssuerDN() != null)
				infoCertificate
						.setIssuerDN(certificate.getIssuerDN().getName());
			if (certificate.getNotBefore() != null)
				infoCertificate.setNotBefore(CommonUtils
						.getDateString(certificate.getNotBefore()));
			if (certificate.getNotAfter() != null)
				infoCertificate.setNotAfter(CommonUtils
						.getDateString(certificate.getNotAfter()));
			if (certificate.getSerialNumber() != null)
				infoCertificate.setSerialNumber(certificate.getSerialNumber()
						.toString());

			// Get SHA-1 fingerprint
			try {

				// Hex of CryptoUtils.digestDefault over the certificate's encoded form. Any
				// failure is swallowed, which leaves the element unset.
				infoCertificate
						.setSHA1FingerPrint(StringEncoding.getString(Hex
								.encode((CryptoUtils
										.digestDefault(certificate
												.getEncoded())))));
			} catch (Exception e) {

			}

			// Get authorityKeyIdentifier
			try {
				if (certificate.getAuthorityKeyIdentifier() != null) {
					infoCertificate.setAuthorityKeyIdentifier(StringEncoding
							.getString(Hex.encode(certificate.getAuthorityKeyIdentifier())));
				}
			} catch (Exception e) {
				log.error("Error al obtener AuthorityKeyIdentifier para información de verificación");
			}

			// Get keyUsage information
			String keyUsage = null;
			// Key usage failures are only logged, and a null description leaves the element
			// absent.
			try {
				keyUsage = X509CertFilterImplByKeyUsage.describeKeyUsage(certificate
						.getKeyUsage());
			} catch (Exception e) {
				log.error("Error al obtener KeyUsage para información de verificación");
			}

			if (keyUsage != null) {
				infoCertificate.setKeyUsage(keyUsage);
			}
		}
	}

	@Override
	public void loadCertificate(ExtendedCertificate cert) {
		// When enabled, info is cast to InfoSinkImpl, so any other sink type throws
		// ClassCastException; addCRL, addOCSP and addCertificateInfo do the same.
		if (isEnabled()) {
			((InfoSinkImpl) info).addCertificate(cert);
		}

		// Add certificate to certificate list
		certificates.add(cert);

		// The inherited createCertificateInfo builds the XML entry, which is added only when
		// containsCertificate finds no match, whereas the raw list above keeps every call.
		CertificateType ct = createCertificateInfo(cert, isIgnoreWarnings());

		if (!containsCertificate(getCertificates().getCertificate(), ct)) {
			getCertificates().getCertificate().add(ct);
		}
	}

	@Override
	public void addCRL(CrlBase crl, ExtendedCertificate cert,
			ExtendedCertificate issuer, Date crlDate) {

		if (isEnabled()) {
			((InfoSinkImpl) info).addCertificateChain(crl, cert, issuer, crlDate);
		}

		// Add CRL to CRL list
		crls.add(new Object() {
			CrlBase crlRef;

			ExtendedCertificate certRef;

			ExtendedCertificate issuerRef;

			{
				crlRef = crl;
				certRef = cert;
				issuerRef = issuer;
			}

			public ExtendedCertificate getCertificate() {
				return certRef;
			}

			public void setCertificate(ExtendedCertificate certificate) {
				certRef = certificate;
			}

			public ExtendedCertificate getIssuer() {
				return issuerRef;
			}

			public void setIssuer(ExtendedCertificate issuer) {
				issuerRef = issuer;
			}

			public CrlBase getCrl() {
				return crlRef;
			}

			public void setCrl(CrlBase crl) {
				crlRef = crl;
			}

		});

		CRLType ct = createCRLInfo(crl, cert, issuer, crlDate,
				isIgnoreWarnings());

		// CRL entries are deduplicated through containsCRL, in the same way as certificates.
		if (!containsCRL(getCRLs().getCRL(), ct)) {
			getCRLs().getCRL().add(ct);
		}
	}

	@Override
	public void addOCSP(OcspResponse ocsp, ExtendedCertificate cert,
			ExtendedCertificate issuer, Date ocspDate) {

		if (isEnabled()) {
			((InfoSinkImpl) info).addOcspResponse(ocsp, cert, issuer, ocspDate);
		}
		// Add OCSP response to OCSP list
		ocsps.add(new Object() {
			OcspResponse ocspRef;

			ExtendedCertificate certRef;

			ExtendedCertificate issuerRef;

			{
				ocspRef = ocsp;
				certRef = cert;
				issuerRef = issuer;
			}

			public ExtendedCertificate getCertificate() {
				return certRef;
			}

			public void setCertificate(ExtendedCertificate certificate) {
				certRef = certificate;
			}

			public ExtendedCertificate getIssuer() {
				return issuerRef;
			}

			public void setIssuer(ExtendedCertificate issuer) {
				issuerRef = issuer;
			}

			public OcspResponse getOcsp() {
				return ocspRef;
			}

			public void setOcsp(OcspResponse ocsp) {
				ocspRef = ocsp;
			}
		});

		OCSPType ot = createOCSPInfo(ocsp, cert, issuer, ocspDate,
				isIgnoreWarnings());

		// OCSP entries follow the same build-then-deduplicate pattern, using containsOCSP.
		if (!containsOCSP(getOCSPs().getOCSP(), ot)) {
			getOCSPs().getOCSP().add(ot);
		}
	}

	/**
	 * Returns the sink's serialization, or null when disabled; the JAXB report itself comes from
	 * toBytes.
	 */
	public byte[] getEncodedInfo() throws XMLException {
		if (isEnabled())
			return info.toBytes();
		else {
			return null;
		}
	}

	@Override
	public byte[] toBytes() throws XMLException {

		try {

			// A new JAXBContext is built on every call. The output holds only the sections some
			// earlier call created, since each is made lazily.
			JAXBContext context = JAXBContext
					.newInstance("com.sydenor.dsp.model.jaxme.info");

			Marshaller marshaller = context.createMarshaller();

			ByteArrayOutputStream byteResult = new ByteArrayOutputStream();
			marshaller.marshal(infoCertificate, byteResult);

			return byteResult.toByteArray();
		} catch (Exception e) {
			// Every exception here, not only JAXBException, is wrapped as XMLException code 4.
			throw new XMLException(4, e);
		}
	}

	/**
	 * Works on the certificate stored by setCertificateData. A CertificateException is logged and
	 * rethrown, which leaves the basic info unset even though the sink has already been filled.
	 */
	public void fillBasicInfo() throws CertificateException {
		if (isEnabled())
			info.fillBasicInfo();

		try {

			BasicInfoType bit = createBasicInfo(certificate);

			getExtendedCertificateInfo().setBasicInfo(bit);
		} catch (CertificateException e) {
			log.info("Problema al obtener BasicInfo: " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Same pattern as fillBasicInfo, applied to the extensions section.
	 */
	public void fillExtensionsInfo() throws CertificateException {
		if (isEnabled())
			info.fillExtensionsInfo();

		try {

			ExtensionsInfoType eit = createExtensionsInfo(certificate);

			getExtendedCertificateInfo().setExtensionsInfo(eit);

		} catch (CertificateException e) {
			log.info("Problema al obtener ExtensionsInfo: " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Same pattern again, applied to the EsInfo section.
	 */
	public void fillEsInfo() throws CertificateException {
		if (isEnabled())
			info.fillEsInfo();

		try {

			EsInfoType eit = createEsInfo(certificate);

			getExtendedCertificateInfo().setEsInfo(eit);

		} catch (CertificateException e) {
			log.info("Problema al obtener EsInfo: " + e.getMessage());
			throw e;
		}
	}

	@Override
	public void addCertificateInfo(ExtendedCertificate cert, String status,
			String source, Date referenceDate) {
		if (isEnabled())
			((InfoSinkImpl) info)
					.addRevocation(cert, status, source, referenceDate);

		// If encoding or hashing fails, no entry changes, although the sink has already recorded
		// the revocation.
		try {

			// Recompute the fingerprint the same way setCertificateData does, so it can be
			// compared with each stored entry's SHA1FingerPrint.
			String fp = StringEncoding.getString(Hex.encode((CryptoUtils
					.digestDefault(cert.getEncoded()))));

			// Check if fp is in list of certificates and set status
			List vosi = getCertificates().getCertificate();

			// Every matching entry is updated, not only the first, and a null source keeps the
			// previous one.
			for (int i = 0; i < vosi.size(); i++) {
				CertificateType certificateInfo = (CertificateType) vosi.get(i);

				if (fp.equals(certificateInfo.getSHA1FingerPrint())) {
					certificateInfo.setVerificationStatus(status);

					if (source != null)
						certificateInfo.setSource(source);

					String referenceDates = certificateInfo.getReferenceDate();
					// Reference dates accumulate as a comma-separated list: with "d1" already
					// stored, a call for d2 gives "d1,d2".
					if (BasicUtils.isEmptyOrNull(referenceDates)) {
						referenceDates = CommonUtils
								.getDateString(referenceDate);
					} else {
						referenceDates = referenceDates
								+ ","
								+ CommonUtils.getDateString(referenceDate);
					}

					certificateInfo.setReferenceDate(referenceDates);
				}
			}

		} catch (CertificateEncodingException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	public ExtendedCertificate getCertificate2() {
		return certificate;
	}
	
	/**
	 * Each lazy getter creates its container on first access and stores it in the parent, so
	 * repeated calls return the same object. Errors and warnings hang off the verification result,
	 * certificates off the verification detail, and CRLs and OCSPs off the revocation info inside
	 * that detail.
	 */
	protected VerificationResultType getVerificationResult() {
		if (infoCertificate.getVerificationResult() == null) {
			VerificationResultTypeImpl vrit = new VerificationResultTypeImpl();

			infoCertificate.setVerificationResult(vrit);

		}

		return infoCertificate.getVerificationResult();

	}

	private ErrorsType getErrors() {

		if (getVerificationResult().getErrors() == null) {

			ErrorsTypeImpl eit = new ErrorsTypeImpl();

			getVerificationResult().setErrors(eit);
		}

		return getVerificationResult().getErrors();
	}

	private CertificatesType getCertificates() {
		if (getVerificationDetail().getCertificates() == null) {
			CertificatesTypeImpl cti = new CertificatesTypeImpl();

			getVerificationDetail().setCertificates(cti);
		}

		return getVerificationDetail().getCertificates();
	}

	private OCSPsType getOCSPs() {
		if (getRevocationInfo().getOCSPs() == null) {
			OCSPsTypeImpl ost = new OCSPsTypeImpl();

			getRevocationInfo().setOCSPs(ost);

		}

		return getRevocationInfo().getOCSPs();
	}

	private CRLsType getCRLs() {
		if (getRevocationInfo().getCRLs() == null) {
			CRLsTypeImpl crt = new CRLsTypeImpl();

			getRevocationInfo().setCRLs(crt);
		}

		return getRevocationInfo().getCRLs();
	}

	private VerificationDetailType getVerificationDetail() {
		if (infoCertificate.getVerificationDetail() == null) {
			VerificationDetailTypeImpl vdti = new VerificationDetailTypeImpl();
			infoCertificate.setVerificationDetail(vdti);
		}

		return infoCertificate.getVerificationDetail();
	}

	private RevocationInfoType getRevocationInfo() {
		if (getVerificationDetail().getRevocationInfo() == null) {
			RevocationInfoTypeImpl ritt = new RevocationInfoTypeImpl();

			getVerificationDetail().setRevocationInfo(ritt);
		}

		return getVerificationDetail().getRevocationInfo();
	}

	private ExtendedCertificateInfoType getExtendedCertificateInfo() {
		if (infoCertificate.getExtendedCertificateInfo() == null) {
			ExtendedCertificateInfoType ectt = new ExtendedCertificateInfoTypeImpl();

			infoCertificate.setExtendedCertificateInfo(ectt);
		}

		return infoCertificate.getExtendedCertificateInfo();
	}

	private WarningsType getWarnings() {
		if (getVerificationResult().getWarnings() == null) {
			WarningsType wt = new WarningsTypeImpl();

			getVerificationResult().setWarnings(wt);
		}

		return getVerificationResult().getWarnings();
	}

}
