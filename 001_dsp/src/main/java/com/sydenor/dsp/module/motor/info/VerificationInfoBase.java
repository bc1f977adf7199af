/*
 * Shared base for verification records. It holds the state every record carries: a finished flag,
 * an ignore-warnings flag, live lists of exceptions and details, and a last exception that alone
 * decides validity. Adding entries and serialization are left to subclasses. Static builders turn
 * certificates, OCSP responses and CRLs into generated XML binding objects, setting each field
 * only when its source is present and logging or swallowing extraction failures so a partial
 * object is still returned. Field-by-field equality helpers back the contains checks, which a
 * subclass can use to avoid adding duplicates to its lists.
 */
package com.sydenor.dsp.module.motor.info;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.CRLType;
import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.ValueType;
import com.sydenor.dsp.model.jaxme.info.impl.BasicInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CRLTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.CertificateTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.EsInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ExtensionsInfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.InfoTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.OCSPTypeImpl;
import com.sydenor.dsp.model.jaxme.info.impl.ValueTypeImpl;
import com.sydenor.dsp.module.motor.certificates.CertificateExtension;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.filter.X509CertFilterImplByKeyUsage;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.xml.XmlSignatureValidator;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

/**
 * Clase base con la funcionalidad común a todos los tipos de construcción y manejo de la información de las verificaciones del motor de validación
 */
public abstract class VerificationInfoBase {
	
	public static final String VERSION = "1.16.0";
	private static Log log = LogFactory.getLog();
	
	
	//Atributos de uso general
	
	//Indica si han finalizado todas las verificaciones previstas
	protected boolean finished = false;
	//Indica si se ignoran las advertencias
	private boolean ignoreWarnings = false;
	
	/**
	 * Null means valid: isValid looks only at this field, not at the exceptions list, and this
	 * class never assigns it beyond this initial null.
	 */
	protected GenericException lastException = null;
	/**
	 * Raw list whose elements must all be GenericException, or getExceptionArray fails with
	 * ArrayStoreException when copying into the typed array.
	 */
	protected final List exceptions = new ArrayList();
	protected final List details = new ArrayList();
	
	
	//Métodos básicos
	public final boolean isEnabled() {
		// Enablement is a single global switch read from InfoFactory, so every instance answers
		// the same at a given moment.
		return InfoFactory.isEnabled();
	}
	
	public final GenericException[] getExceptionArray() {
		return (GenericException[])exceptions.toArray(new GenericException[exceptions.size()]);
	}

	public final List getExceptions() {
		// Returns the live list, so callers that add or remove entries change this record's state
		// directly; the same holds for getDetails.
		return exceptions;
	}

	
	public final List getDetails() {
		return details;
	}
	
	public final GenericException getLastException() {
		return lastException;
	}
	
	public final boolean isValid(){
		// A record with entries in exceptions but a null lastException still counts as valid.
		return lastException == null;
	}
	
	public void setFinished(boolean finished){
		this.finished = finished;
	}
	
	public final boolean isFinished(){
		return this.finished;
	}
	
	//Métodos para añadir los distintos tipos de información

	public abstract void addException(GenericException e);

	/**
	 * Same as addException.
	 */
	public void addError(GenericException e) {
		// Delegates to the subclass's addException, so errors and exceptions end up in the same
		// place.
		addException(e);
	}
	public abstract void addExceptions(List exceptions);
	public abstract void addWarnings(List warnings);
	public abstract void addWarning(String warning);
	
	//Indica si se ignoran las advertencias
	public void setIgnoreWarnings(boolean flag){
		// Only stored here; no method of this class reads it, so its effect depends on subclasses
		// and callers.
		this.ignoreWarnings = flag;
	}
	
	public boolean isIgnoreWarnings(){
		return ignoreWarnings;
	}
	
	public abstract byte[] toBytes() throws XMLException;

	
	//Métodos de uso general
	
	protected final static GenericException toGenericException(ErrorDetailType errorDetailType){
		GenericException e = null;
		try {
	        // Logging sits in its own try so that a failure while reading the detail's fields for
	        // the message cannot stop the conversion below.
	        log.debug("Instanciando GenericException: " + errorDetailType.getErrorType() + ", Codigo: " + errorDetailType.getErrorCode());
	    }catch (Exception e1) {
		}
		try {
			// Builds the exception through BasicUtils from type, numeric code and message; for
			// example code "12" is parsed to 12. If this call throws for any reason, the fallback
			// below creates a plain GenericException with the same code and value.
			e = BasicUtils.getGenericException(errorDetailType.getErrorType(),
			           Integer.parseInt(errorDetailType.getErrorCode()),
			           errorDetailType.getValue());
		}catch(Exception e1){
			log.info("Problema al instanciar una nueva excepción a partir de su representación en xml de validación: " + e1.getMessage());
			// The code is parsed again here, so a non-numeric error code makes this fallback throw
			// NumberFormatException out of the method.
			e = new GenericException(Integer.parseInt(errorDetailType.getErrorCode()), errorDetailType.getValue());
		}
		return e;
	}
	
	/**
	 * Linear scan, so checking n candidates against a list of m entries costs n times m
	 * comparisons.
	 */
	protected boolean containsErrorDetail(List errorDetailTypes, ErrorDetailType errorDetailType){
		for(int i = 0; i < errorDetailTypes.size(); i++){
			if (equalErrorDetails(errorDetailType, (ErrorDetailType)errorDetailTypes.get(i))){
				return true;
			}
		}
		return false;
	}
	
	public static boolean equalErrorDetails(ErrorDetailType a, ErrorDetailType b){
		// Equal only when code, type, unique code and value all match; two null values count as
		// equal.
		return equalStrings(a.getErrorCode(), b.getErrorCode()) &&
		 equalStrings(a.getErrorType(), b.getErrorType()) &&
		 equalStrings(a.getErrorUniqueCode(), b.getErrorUniqueCode()) &&
		 equalStrings(a.getValue(), b.getValue());
	}

	protected boolean containsCertificate(List certificateTypes, CertificateType certificateType){
		for(int i = 0; i < certificateTypes.size(); i++){
			if (equalCertificates(certificateType, (CertificateType)certificateTypes.get(i))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares twelve string fields, so two entries differing only in a field outside this set are
	 * treated as duplicates.
	 */
	protected boolean equalCertificates(CertificateType a, CertificateType b){
		//No se comparan las excepciones
		return equalStrings(a.getAuthorityKeyIdentifier(), b.getAuthorityKeyIdentifier()) &&
		 equalStrings(a.getBase64BinaryData(), b.getBase64BinaryData()) &&
		 equalStrings(a.getId(), b.getId()) &&
		 equalStrings(a.getIssuerDN(), b.getIssuerDN()) &&
		 equalStrings(a.getKeyUsage(), b.getKeyUsage()) &&
		 equalStrings(a.getNotAfter(), b.getNotAfter()) &&
		 equalStrings(a.getNotBefore(), b.getNotBefore()) &&
		 equalStrings(a.getReferenceDate(), b.getReferenceDate()) &&
		 equalStrings(a.getSHA1FingerPrint(), b.getSHA1FingerPrint()) &&
		 equalStrings(a.getSource(), b.getSource()) &&
		 equalStrings(a.getSubjectDN(), b.getSubjectDN()) &&
		 equalStrings(a.getVerificationStatus(), b.getVerificationStatus());
	}

	protected boolean containsOCSP(List OCSPTypes, OCSPType ocspType) {
		for(int i = 0; i < OCSPTypes.size(); i++){
			if (equalOCSP(ocspType, (OCSPType)OCSPTypes.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Ten string fields are compared, each with the null rules of equalStrings.
	 */
	protected boolean equalOCSP(OCSPType a, OCSPType b){
		//No se comparan las excepciones
		return equalStrings(a.getBase64BinaryData(), b.getBase64BinaryData()) &&
		 equalStrings(a.getCheckedCertificate(), b.getCheckedCertificate()) &&
		 equalStrings(a.getCheckedSerialNumber(), b.getCheckedSerialNumber()) &&
		 equalStrings(a.getNextUpdate(), b.getNextUpdate()) &&
		 equalStrings(a.getOCSPSignerDN(), b.getOCSPSignerDN()) &&
		 equalStrings(a.getProducedAt(), b.getProducedAt()) &&
		 equalStrings(a.getReferenceDate(), b.getReferenceDate()) &&
		 equalStrings(a.getSHA1FingerPrint(), b.getSHA1FingerPrint()) &&
		 equalStrings(a.getSource(), b.getSource()) &&
		 equalStrings(a.getThisUpdate(), b.getThisUpdate());
	}

	protected boolean containsCRL(List CRLTypes, CRLType crlType) {
		for(int i = 0; i < CRLTypes.size(); i++){
			if (equalCRL(crlType, (CRLType)CRLTypes.get(i))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Nine string fields are compared, so two otherwise identical entries with different CRL
	 * numbers still match.
	 */
	protected boolean equalCRL(CRLType a, CRLType b){
		//No se comparan las excepciones
		return equalStrings(a.getBase64BinaryData(), b.getBase64BinaryData()) &&
		 equalStrings(a.getCheckedCertificate(), b.getCheckedCertificate()) &&
		 equalStrings(a.getCheckedSerialNumber(), b.getCheckedSerialNumber()) &&
		 equalStrings(a.getIssuerDN(), b.getIssuerDN()) &&
		 equalStrings(a.getNotAfter(), b.getNotAfter()) &&
		 equalStrings(a.getNotBefore(), b.getNotBefore()) &&
		 equalStrings(a.getReferenceDate(), b.getReferenceDate()) &&
		 equalStrings(a.getSHA1FingerPrint(), b.getSHA1FingerPrint()) &&
		 equalStrings(a.getSource(), b.getSource());
	}
	
    private static boolean equalStrings(String a, String b) {
    	// Null-safe comparison: both null gives true, only a null gives false, and a non-null a
    	// with null b gives false through equals.
    	if (a == null && b == null) return true;
    	if (a == null) return false;
		return a.equals(b);
	}

  
	// CERTIFICADOS


    protected final static CertificateType createCertificateInfo (ExtendedCertificate certificate, boolean base) {
    	// Each field is set only when the certificate supplies it, so absent data leaves the
    	// element unset rather than empty.
    	CertificateType certificateType = new CertificateTypeImpl();
		if (certificate.getSubjectDN() != null){
			certificateType.setSubjectDN(certificate.getSubjectDN().getName());
		}
		if (certificate.getIssuerDN() != null){
			certificateType.setIssuerDN(certificate.getIssuerDN().getName());
		}
		if (certificate.getNotBefore() != null){
			certificateType.setNotBefore(CommonUtils.getDateString(certificate.getNotBefore()));
		}
		if (certificate.getNotAfter() != null){
			certificateType.setNotAfter(CommonUtils.getDateString(certificate.getNotAfter()));
		}
		if (certificate.getSerialNumber() != null){
			certificateType.setSerialNumber(certificate.getSerialNumber().toString());
		}
		try {
			// Hex of the default digest over the DER encoding; any failure, including an encoding
			// error, silently leaves the fingerprint unset.
			certificateType.setSHA1FingerPrint(StringEncoding.getString(Hex.encode(CryptoUtils.digestDefault(certificate.getEncoded()))));
		}catch(Exception e){
		}
		try {
			if (certificate.getAuthorityKeyIdentifier() != null){
		    	certificateType.setAuthorityKeyIdentifier(StringEncoding.getString(Hex.encode(certificate.getAuthorityKeyIdentifier())));
			}
		}catch (Exception e) {
			log.error("Error al obtener AuthorityKeyIdentifier para información de verificación");
		}
		try {
			// The base flag decides whether the full encoded certificate is embedded as Base64;
			// the other fields are filled regardless.
			if (base) certificateType.setBase64BinaryData(StringEncoding.getString(ByteUtils.encodeBase64(certificate.getEncoded())));
		}catch (Exception e) {
			log.error("Error al obtener Base64 de certificado");
		}
		// Stays null when describing the key usage throws or yields nothing, and then the element
		// is left unset.
		String keyUsageStr = null;
		try {
			keyUsageStr = X509CertFilterImplByKeyUsage.describeKeyUsage(certificate.getKeyUsage());
		}catch (Exception e) {
			log.error("Error al obtener KeyUsage para información de verificación");
		}
		if (keyUsageStr != null){
			certificateType.setKeyUsage(keyUsageStr);
		}
    	return certificateType;
    }
		
    
	//OCSP
	

    protected final static OCSPType createOCSPInfo (OcspResponse ocspResponse, ExtendedCertificate checkedCertificate, ExtendedCertificate checkedCertificateIssuer, Date referenceDate, boolean base) {
    	// Each value read from the response sits in its own try, so one failing getter is logged
    	// at info level and the rest are still filled. The checked certificate is dereferenced
    	// outside any try, so it must not be null.
    	OCSPType ocspType = new OCSPTypeImpl();
		try {
			if (ocspResponse.getSigner().getSubjectDN() != null){
				ocspType.setOCSPSignerDN(ocspResponse.getSigner().getSubjectDN().getName());
			}
		}catch(Exception e){
			log.info("OCSP. Problema al obtener OCSPSignerDN:" + e.getMessage());
		}
		try {
			if (ocspResponse.getProducedAt() != null){
				ocspType.setProducedAt(XmlSignatureValidator.formatDate(ocspResponse.getProducedAt()));
			}
		}catch(Exception e){
			log.info("OCSP. Problema al obtener ProducedAt: " + e.getMessage());
		}
		if (checkedCertificate.getSubjectDN() != null){
			ocspType.setCheckedCertificate(checkedCertificate.getSubjectDN().getName());
		}
		if (checkedCertificate.getSerialNumber() != null){
			ocspType.setCheckedSerialNumber(checkedCertificate.getSerialNumber().toString());
		}
		ocspType.setReferenceDate(CommonUtils.getDateString(referenceDate));
		// A missing source is recorded as the UNKNOWN_SOURCE constant rather than left empty.
		if (ocspResponse.getSource() != null){
			ocspType.setSource(ocspResponse.getSource());
		}else{
			ocspType.setSource(VerificationInfoConstants.UNKNOWN_SOURCE);
		}
		try {
			// The fingerprint here is of the OCSP signer's certificate, not of the response
			// itself.
			ocspType.setSHA1FingerPrint(StringEncoding.getString(Hex.encode(CryptoUtils.digestDefault(ocspResponse.getSigner().getEncoded()))));		
		}catch(Exception e){
			log.info("OCSP. Problema al obtener SHA1FingerPrint: " + e.getMessage());
		}
		try {
			// Update times are looked up using the checked certificate and its issuer, both passed
			// straight through to the response.
			Date thisUpdate = ocspResponse.getThisUpdate2(checkedCertificate, checkedCertificateIssuer);
			if (thisUpdate != null){
				ocspType.setThisUpdate(XmlSignatureValidator.formatDate(thisUpdate));
			}
		}catch(Exception e){
			log.info("OCSP. Problema al obtener ThisUpdate: " + e.getMessage());
		}
		try {
			Date nextUpdate = ocspResponse.getNextUpdate2(checkedCertificate, checkedCertificateIssuer);
			if (nextUpdate != null){
				ocspType.setNextUpdate(XmlSignatureValidator.formatDate(nextUpdate));
			}
		}catch(Exception e){
			log.info("OCSP. Problema al obtener NextUpdate: " + e.getMessage());
		}
		try {
			// Base64 of the response's encoded form is embedded only when base is true.
			if (base) ocspType.setBase64BinaryData(StringEncoding.getString(ByteUtils.encodeBase64(ocspResponse.getEncoded2())));
		}catch(Exception e){
			log.info("OCSP. Problema al obtener Base64BinaryData: " + e.getMessage());
		}
		return ocspType;
    }
			

	//CRL
	
    protected final static CRLType createCRLInfo (CrlBase crlBase, ExtendedCertificate checkedCertificate, ExtendedCertificate checkedCertificateIssuer, Date referenceDate, boolean base) {
    	// CRL update times map onto NotBefore and NotAfter, and the issuer DN uses toString,
    	// whereas certificate DNs elsewhere use getName. The checked certificate must not be null,
    	// but the issuer may be.
    	CRLType crlType = new CRLTypeImpl();
		if (crlBase.getIssuerDN() != null){
			crlType.setIssuerDN(crlBase.getIssuerDN().toString());
		}
		if (crlBase.getThisUpdate() != null){
			crlType.setNotBefore(XmlSignatureValidator.formatDate(crlBase.getThisUpdate()));
		}
		if (crlBase.getNextUpdate() != null){
			crlType.setNotAfter(XmlSignatureValidator.formatDate(crlBase.getNextUpdate()));
		}
		if (checkedCertificate.getSubjectDN() != null){
			crlType.setCheckedCertificate(checkedCertificate.getSubjectDN().getName());
		}
		if (checkedCertificate.getSerialNumber() != null){
			crlType.setCheckedSerialNumber(checkedCertificate.getSerialNumber().toString());
		}		
		crlType.setReferenceDate(CommonUtils.getDateString(referenceDate));
		try {
			// The CRL number is stored as a long; a failure reading it is logged and leaves the
			// field unset.
			if (crlBase.getCrlNumber() != null) crlType.setCRLNumber(crlBase.getCrlNumber().longValue());
		}catch(Exception e){
			log.info("CRL. Problema al obtener CRLNumber: " + e.getMessage());
		}
		if (crlBase.getSource() != null){
			crlType.setSource(crlBase.getSource());
		}else{
			crlType.setSource(VerificationInfoConstants.UNKNOWN_SOURCE);
		}
		try {
			// The fingerprint here is of the checked certificate's issuer, not of the CRL, and is
			// skipped when no issuer was given.
			if (checkedCertificateIssuer != null) crlType.setSHA1FingerPrint(StringEncoding.getString(Hex.encode(CryptoUtils.digestDefault(checkedCertificateIssuer.getEncoded()))));
		}catch(Exception e){
			log.info("CRL. Problema al obtener SHA1FingerPrint: " + e.getMessage());
		}
		try {
			if (base) crlType.setBase64BinaryData(StringEncoding.getString(ByteUtils.encodeBase64(crlBase.getEncoded())));
		}catch(Exception e){
			log.info("CRL. Problema al obtener Base64BinaryData: " + e.getMessage());
		}
		return crlType;
    }
    
    

// INFO CERTIFICADOS (BasicInfo, ExtensionsInfo, EsInfo)

    public final static BasicInfoType createBasicInfo (ExtendedCertificate certificate) throws CertificateException {
        // Returns null, not an empty element, when the certificate has no basic info table;
        // otherwise it builds one Info per entry, named by the key.
        BasicInfoType basicInfo = null;
        Hashtable data = certificate.getBasicInfoTable();
        if (data != null) {
        	basicInfo = new BasicInfoTypeImpl();
            // Entries come out in Hashtable's internal order, not insertion order, so the order of
            // Info elements follows that.
            Enumeration keys = data.keys();
            while (keys.hasMoreElements()) {
                // Keys and values are cast to String, so a table holding any other type fails with
                // ClassCastException.
                String element = (String) keys.nextElement();
                String valueElement = (String) data.get(element);
                InfoType info = new InfoTypeImpl();
                info.setName(element);
    			ValueType value = new ValueTypeImpl();
    			value.getContent().add(valueElement);
                info.setValue(value);
                basicInfo.getInfo().add(info);
            }
        }

        return basicInfo;
    }

    
    public final static ExtensionsInfoType createExtensionsInfo (ExtendedCertificate certificate) throws CertificateException {
        // Null when the certificate returns no array; an empty array gives an element with no Info
        // children.
        ExtensionsInfoType extensionsInfo = null;
        CertificateExtension[] data = certificate.getExtensionsInfo();
        if (data != null) {
        	extensionsInfo = new ExtensionsInfoTypeImpl();
            for (int i=0; i<data.length; i++) {
            	// Each extension is converted recursively, so nested child extensions become
            	// nested Info elements.
            	InfoType info = createInfo(data[i]);
            	extensionsInfo.getInfo().add(info);
            }
        }
        return  extensionsInfo;
    }
    

   
    public final static EsInfoType createEsInfo (ExtendedCertificate certificate) throws CertificateException {
        // Same construction as createBasicInfo, applied to the EsInfo table: null when absent, one
        // string-valued Info per entry.
        EsInfoType esInfo = null;
        Hashtable data = certificate.getEsInfoTable();
        if (data != null) {
        	esInfo = new EsInfoTypeImpl();
            Enumeration keys = data.keys();
            while (keys.hasMoreElements()) {
                String element = (String) keys.nextElement();
                String valueElement = (String) data.get(element);
                InfoType info = new InfoTypeImpl();
                info.setName(element);
    			ValueType value = new ValueTypeImpl();
    			value.getContent().add(valueElement);
                info.setValue(value);
                esInfo.getInfo().add(info);
            }
        }
        return  esInfo;
    }


    
    
    //UTILIDADES
    
    private static InfoType createInfo(CertificateExtension extension) {
		InfoType extensionInfo = new InfoTypeImpl();
		if (extension.getName() != null) {
			extensionInfo.setName(extension.getName());
		}
		if (extension.getOid() != null) {
			extensionInfo.setOID(extension.getOid());
		}
		
		ValueType value = null;
		// The text value is added only when non-empty; it comes first in the Value content,
		// followed by any child Info elements.
		if (!BasicUtils.isEmptyOrNull(extension.getValue())) {
			value = new ValueTypeImpl();
			value.getContent().add(extension.getValue());
			extensionInfo.setValue(value);
		}
		if (extension.getChildren() != null) {
			for (int j=0; j<extension.getChildren().length; j++) {
				// Value is created on demand for children. For example, an extension with an empty
				// value and two children gets a Value created at the first child, holding two
				// nested Info elements.
				if (extensionInfo.getValue() == null) {
                    extensionInfo.setValue(new ValueTypeImpl());
                }
				extensionInfo.getValue().getContent().add(createInfo(extension.getChildren()[j]));
    		}
		}
		return extensionInfo;
	}

   
}
