package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.exception.XAdESException;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.highlevel.ElementSelector;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Clase con parámetros para creación de firmas.
 * 
 */
public class SignatureParameters {
	
	public static final String XADES_V122_NAMESPACE =
		"http://uri.etsi.org/01903/v1.2.2#";
		
	/**
	 * Defaults to XAdES 1.2.2 unless setNamespace is called.
	 */
	private String namespace = XADES_V122_NAMESPACE;

	private String signaturePolicyId = null;
	
	private String xadesVersionName = null;
	
	private String signedPropertiesId = null;
	
	/**
	 * Si al terminar se debe de incluir bloque de información de firma (QualifyingProperties, atributos firmados) en el xml.
	 */
	private boolean includeSigningTime = true;

	/**
	 * Si al terminar se debe de incluir KeyInfo.
	 */
	private boolean includeKeyInfo = false;
	
	/**
	 * Si se deben de incluir el objeto (o sus contenidos) firmado en la firma.
	 */
	private boolean includeObjects = false;
	
	/**
	 * Indica si se debe de incluir información sobre el certificado de firma (SigningCertificate)
	 */
	private boolean includeSigningCertificate = true;
	
	/**
	 * Algoritmo de huella digital
	 */
	private DigestAlgorithm digestAlgorithm = null;
 
	/**
	 * Algoritmo de huella digital secundario
	 */
	private DigestAlgorithm secondaryDigestAlgorithm = null;
	
	private String signerRole = null;
	
	private String commitmentTypeId = null;
	private SignaturePolicy policyInfo = null;
	
	/**
	 * Referencias externas.
	 */
	private ReferenceInfo[] references = null;
	
	private SignerRoleInfo signerInfo = null;
	
	private ReferenceSet[] dataObjects = null;
	
	private String signingTime = null;
	
	/**
	 * Indica si se debe de usar la fecha y hora actuales de la máquina
	 */
	boolean useCurrentTime = false;

	private String claimedRoles[] = null;
	private boolean includeReferenceIds = false;

	private ElementSelector profile = null;

	private AttributeCertificate2[] certificates;

	private Boolean validateSignature = null;

	private SignatureVisitor timestampSource = null;

	/** Algoritmo de canonicalización de SignedInfo (URI); null para el de por defecto. */
	private String canonicalizationMethod = null;

	/** Parámetros del algoritmo de canonicalización (lista de prefijos inclusivos de C14N exclusiva). */
	private String canonicalizationParams = null;
	

	public String getNamespace() {
		return this.namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getSignaturePolicyId() {
		return this.signaturePolicyId;
	}

	public void setSignaturePolicyId(String signaturePolicyId) {
		this.signaturePolicyId = signaturePolicyId;
	}

	public boolean isIncludeSigningTime() {
		return includeSigningTime;
	}

	public void setIncludeSigningTime(boolean includeSigningTime) {
		this.includeSigningTime = includeSigningTime;
	}

	public void setXadesVersionName(String xadesVersionName) {
		this.xadesVersionName = xadesVersionName;
	}

	/**
	 * Determina el identificador de formato a partir del espacio 
	 * de nombres.
	 * @param xadesNamespace Espacio de nombres
	 * @return Indentificador de formato
	 * @throws XAdESException Si el espacio de nombres no es soportado
	 */
	
	public String resolveVersionName(String xadesNamespace)  throws XAdESException {
		// An explicit version name always wins over the namespace; the namespace is only consulted
		// when none was set.
		if(this.xadesVersionName == null) {
			if(XADES_V122_NAMESPACE.equals(xadesNamespace)) {
				return "xadesv122";
			}else if("http://uri.etsi.org/01903/v1.3.2#".equals(xadesNamespace)) {
				return "xadesv132";
			}
			
			// Only the 1.2.2 and 1.3.2 namespaces resolve; a null or other namespace throws with
			// code 2.
			throw new XAdESException(2,
					"XAdES namespace not supported: " + xadesNamespace);
		}
		return this.xadesVersionName;
	}

	public boolean isIncludeKeyInfo() {
		return this.includeKeyInfo;
	}

	public void setIncludeKeyInfo(boolean includeKeyInfo) {
		this.includeKeyInfo = includeKeyInfo;
	}

	public boolean isIncludeObjects() {
		return this.includeObjects;
	}

	public void setIncludeObjects(boolean includeObjects) {
		this.includeObjects = includeObjects;
	}

	public boolean isIncludeSigningCertificate() {
		return this.includeSigningCertificate;
	}

	public void setIncludeSigningCertificate(boolean includeSigningCertificate) {
		this.includeSigningCertificate = includeSigningCertificate;
	}

	public DigestAlgorithm getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public DigestAlgorithm getSecondaryDigestAlgorithm() {
		return secondaryDigestAlgorithm;
	}

	public void setSecondaryDigestAlgorithm(DigestAlgorithm secondaryDigestAlgorithm) {
		this.secondaryDigestAlgorithm = secondaryDigestAlgorithm;
	}
	
	public String getSignedPropertiesId() {
		return this.signedPropertiesId;
	}

	public void setSignedPropertiesId(String signedPropertiesId) {
		this.signedPropertiesId = signedPropertiesId;
	}

	public String getSignerRole() {
		return this.signerRole;
	}

	public void setSignerRole(String signerRole) {
		this.signerRole = signerRole;
	}

	public String getCommitmentTypeId() {
		return this.commitmentTypeId;
	}

	public void setCommitmentTypeId(String commitmentTypeId) {
		this.commitmentTypeId = commitmentTypeId;
	}
	
	/**
	 * Checkea si se ha definido el elemento SigningTime.
	 * @return true si está definido.
	 */
	public boolean hasSigningTime() {
		// A fixed signing time or the use-current-time flag each count as defined.
		if(this.signingTime != null) return true;
		return this.useCurrentTime;
	}
	 public void setUseCurrentTime(boolean useCurrentTime) {
		this.useCurrentTime = useCurrentTime;
	}

	/**
	 * Devuelve una copia de este objeto.
	 * @return Copia del objeto
	 */
	@Override
	public Object clone() {
		// A shallow copy: arrays and objects such as references or certificates are shared with
		// the original.
		SignatureParameters copy = new SignatureParameters();
		// Only fields declared on the runtime class are copied, so fields added only in a subclass
		// of this class are skipped.
		Class clazz = this.getClass();

		Field[] fields = clazz.getDeclaredFields();
		for(int f = 0; f < fields.length; f++) {
			try {
				// Ignoramos las propiedades estáticas
				boolean isStatic = Modifier.isStatic(fields[f].getModifiers());
				// Static fields such as the namespace constant are skipped; they are final and
				// shared anyway.
				if(!isStatic) {
					// A field that cannot be read or written is silently left at its default value
					// in the copy.
					fields[f].set(copy, fields[f].get(this));
				}
			} catch(IllegalArgumentException e) {
			} catch(IllegalAccessException e) {
			}			
		}
		return copy;
	}
	
	
	
	public SignaturePolicy getPolicyInfo() {
		return this.policyInfo;
	}

	public void setPolicyInfo(SignaturePolicy policyInfo) {
		this.policyInfo = policyInfo;
	}
	/**
	 * @param references The references to set.
	 */
	public void setReferences(ReferenceInfo[] references) {
		this.references = references;
	}
	/**
	 * @return Returns the references.
	 */
	public ReferenceInfo[] getReferences() {
		return this.references;
	}
	public void setClaimedRoles(String[] claimedRoles) {
		this.claimedRoles = claimedRoles;
	}

	public String[] getClaimedRoles() {
		return this.claimedRoles;
	}
	
	public String getSigningTime() {
		// When the flag is set, each call formats the current time again, so two calls can return
		// different values, and any fixed time is ignored.
		if(this.useCurrentTime) {
			return XmlSignatureValidator.formatDate(DateFactory.now());
		}
		return this.signingTime;
	}
	public void setSigningTime(Date signingTime) {
		// A null date is ignored, so it cannot clear a time that was already set.
		if(signingTime != null ) {
			// Stored already formatted as a string, not as a Date.
			this.signingTime = XmlSignatureValidator.formatDate(signingTime);
		}
	}
	public SignerRoleInfo getSignerInfo() {
		return signerInfo;
	}
	public void setSignerInfo(SignerRoleInfo signerInfo) {
		this.signerInfo = signerInfo;
	}
	public ReferenceSet[] getDataObjects() {
		return dataObjects;
	}
	public void setDataObjects(ReferenceSet[] dataObjects) {
		this.dataObjects = dataObjects;
	}

	public boolean isIncludeReferenceIds() {
		return this.includeReferenceIds;
	}

	public void setIncludeReferenceIds(boolean includeReferenceIds) {
		this.includeReferenceIds = includeReferenceIds;
	}

	public ElementSelector getProfile() {
		return profile;
	}

	public void setProfile(ElementSelector profile) {
		this.profile = profile;
	}

	/**
	 * @return the certificates
	 */
	public AttributeCertificate2[] getCertificates() {
		return this.certificates;
	}

	/**
	 * @param certificates the certificates to set
	 */
	public void setCertificates(AttributeCertificate2[] certificates) {
		this.certificates = certificates;
	}

	/**
	 * @return the validateSignature
	 */
	public Boolean getValidateSignature() {
		return this.validateSignature;
	}

	/**
	 * @param validateSignature the validateSignature to set
	 */
	public void setValidateSignature(Boolean validateSignature) {
		this.validateSignature = validateSignature;
	}

	/**
	 * @return Returns the timestampSource.
	 */
	public SignatureVisitor getTimestampSource() {
		return this.timestampSource;
	}
	/**
	 * @param timestampSource The timestampSource to set.
	 */
	public void setTimestampSource(SignatureVisitor timestampSource) {
		this.timestampSource = timestampSource;
	}



	public String getCanonicalizationMethod() {
		return canonicalizationMethod;
	}

	public void setCanonicalizationMethod(String canonicalizationMethod) {
		this.canonicalizationMethod = canonicalizationMethod;
	}

	public String getCanonicalizationParams() {
		return canonicalizationParams;
	}

	public void setCanonicalizationParams(String canonicalizationParams) {
		this.canonicalizationParams = canonicalizationParams;
	}
}
