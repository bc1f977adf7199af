package com.sydenor.rss.xml.utils;

/**
 * Nombre genéricos XML.
 * 
 */
public class XMLNames {
	/** Nombre de la etiqueta para la firma XML */
	public static final String Signature = "Signature";
	/** Etiqueta para KeyInfo */
	public static final String KeyInfo = "KeyInfo";
	/** Etiqueta para SignedInfo */
	public static final String SignedInfo = "SignedInfo";
	/** Etiqueta para CanonicalizationMethod */
	public static final String CanonicalizationMethod = "CanonicalizationMethod";
	/** Etiqueta para SignatureMethod */
	public static final String SignatureMethod = "SignatureMethod";
	/** Etiqueta para DigestMethod */
	public static final String DigestMethod = "DigestMethod";
	/** Etiqueta para DigestValue */
	public static final String DigestValue = "DigestValue";
	/** Etiqueta para SignatureValue */
	public static final String SignatureValue = "SignatureValue";
	/** Etiqueta para Transforms */
	public static final String Transforms = "Transforms";
	/** Etiqueta para Transform */
	public static final String Transform = "Transform";
	/** Etiqueta para Object */
	public static final String Object = "Object";
	/** Etiqueta para X509Data */
	public static final String X509Data = "X509Data";
	/** Etiqueta X509Certificate */
	public static final String X509Certificate = "X509Certificate";
	/** Etiqueta Reference */
	public static final String Reference = "Reference";
	/** Etiqueta QualifyingProperties */
	public static final String QualifyingProperties = "QualifyingProperties";
	/** Etiqueta QualifyingPropertiesReference */
	public static final String QualifyingPropertiesReference = "QualifyingPropertiesReference";
	/** Etiqueta SigningTime */
	public static final String SigningTime = "SigningTime";
	/** Etiqueta CertificateValues */
	public static final String CertificateValues = "CertificateValues";
	/** Etiqueta EncapsulatedX509Certificate */
	public static final String EncapsulatedX509Certificate = "EncapsulatedX509Certificate";
	/** Etiqueta EncapsulatedPKIData */
	public static final String EncapsulatedPKIData = "EncapsulatedPKIData";
	/** Etiqueta RevocationValues */
	public static final String RevocationValues = "RevocationValues";
	/** Etiqueta CRLValues */
	public static final String CRLValues = "CRLValues";
	/** Etiqueta OCSPValues */
	public static final String OCSPValues = "OCSPValues";
	/** Etiqueta SignatureProperties */
	public static final String SignatureProperties = "SignatureProperties";
	/** Etiqueta SignatureProperty */
	public static final String SignatureProperty = "SignatureProperty";
	/** Etiqueta SignedProperties */
	public static final String SignedProperties = "SignedProperties";
	/** Etiqueta SignerRole */
	public static final String SignerRole = "SignerRole";
	/** Etiqueta ClaimedRoles */
	public static final String ClaimedRoles = "ClaimedRoles";
	/** Etiqueta ClaimedRole */
	public static final String ClaimedRole = "ClaimedRole";
	/** Etiqueta SignedSignatureProperties */
	public static final String SignedSignatureProperties = "SignedSignatureProperties";
	/** Etiqueta SigningCertificate */
	public static final String SigningCertificate = "SigningCertificate";
	/** Etiqueta Cert */
	public static final String Cert = "Cert";
	/** Etiqueta CertDigest */
	public static final String CertDigest = "CertDigest";
	/** Etiqueta IssuerSerial */
	public static final String IssuerSerial = "IssuerSerial";
	/** Etiqueta SignedDataObjectProperties */
	public static final String SignedDataObjectProperties = "SignedDataObjectProperties";
	/** Etiqueta DataObjectFormat */
	public static final String DataObjectFormat = "DataObjectFormat";
	/** Etiqueta Description */
	public static final String Description = "Description";
	/** Etiqueta ObjectIdentifier */
	public static final String ObjectIdentifier = "ObjectIdentifier";
	/** Etiqueta MimeType */
	public static final String MimeType = "MimeType";
	/** Etiqueta Encoding */
	public static final String Encoding = "Encoding";
	/** Etiqueta CommitmentTypeIndication */
	public static final String CommitmentTypeIndication = "CommitmentTypeIndication";
	/** Etiqueta CommitmentTypeId */
	public static final String CommitmentTypeId = "CommitmentTypeId";
	/** Etiqueta Identifier */
	public static final String Identifier = "Identifier";
	/** Etiqueta Qualifier */
	public static final String Qualifier = "Qualifier";
	/** Etiqueta ObjectReference */
	public static final String ObjectReference = "ObjectReference";
	/** Etiqueta AllSignedDataObjects */
	public static final String AllSignedDataObjects = "AllSignedDataObjects";
	/** Etiqueta CommitmentTypeQualifiers */
	public static final String CommitmentTypeQualifiers = "CommitmentTypeQualifiers";
	/** Etiqueta CommitmentTypeQualifier */
	public static final String CommitmentTypeQualifier = "CommitmentTypeQualifier";
	/** Etiqueta AllDataObjectsTimeStamp */
	public static final String AllDataObjectsTimeStamp = "AllDataObjectsTimeStamp";
	/** Etiqueta IndividualDataObjectsTimeStamp */
	public static final String IndividualDataObjectsTimeStamp = "IndividualDataObjectsTimeStamp";
	/** Etiqueta UnsignedProperties */
	public static final String UnsignedProperties = "UnsignedProperties";
	/** Etiqueta UnsignedSignatureProperties */
	public static final String UnsignedSignatureProperties = "UnsignedSignatureProperties";
	/** Etiqueta SignatureTimeStamp */
	public static final String SignatureTimeStamp = "SignatureTimeStamp";
	/** Etiqueta Include */
	public static final String Include = "Include";
	/** Etiqueta EncapsulatedTimeStamp */
	public static final String EncapsulatedTimeStamp = "EncapsulatedTimeStamp";
	/** Etiqueta XMLTimeStamp */
	public static final String XMLTimeStamp = "XMLTimeStamp";
	/** Etiqueta EncapsulatedCRLValue */
	public static final String EncapsulatedCRLValue = "EncapsulatedCRLValue";
	/** Etiqueta EncapsulatedOCSPValue */
	public static final String EncapsulatedOCSPValue = "EncapsulatedOCSPValue";
	/** Etiqueta SignatureProductionPlace */
	public static final String SignatureProductionPlace = "SignatureProductionPlace";
	/** Etiqueta City */
	public static final String City = "City";
	/** Etiqueta StateOrProvince */
	public static final String StateOrProvince = "StateOrProvince";
	/** Etiqueta PostalCode */
	public static final String PostalCode = "PostalCode";
	/** Etiqueta CountryName */
	public static final String CountryName = "CountryName";
	/** Etiqueta SignaturePolicyIdentifier */
	public static final String SignaturePolicyIdentifier = "SignaturePolicyIdentifier";
	/** Etiqueta SignaturePolicyId */
	public static final String SignaturePolicyId = "SignaturePolicyId";
	/** Etiqueta SigPolicyId */
	public static final String SigPolicyId = "SigPolicyId";
	/** Etiqueta SigPolicyIdIdentifier */
	public static final String SigPolicyIdIdentifier = "Identifier";
	/** Etiqueta SigPolicyIdDescription */
	public static final String SigPolicyIdDescription = "Description";
	/** Etiqueta SigPolicyHash */
	public static final String SigPolicyHash = "SigPolicyHash";
	/** Etiqueta SigPolicyQualifiers */
	public static final String SigPolicyQualifiers = "SigPolicyQualifiers";
	/** Etiqueta SigPolicyQualifier */
	public static final String SigPolicyQualifier = "SigPolicyQualifier";
	/** Etiqueta SigPolicySPURI */
	public static final String SigPolicySPURI = "SPURI";
	/** Etiqueta SPUserNotice */
	public static final String SigPolicySPUserNotice = "SPUserNotice";
	/** Etiqueta DocumentationReferences */
	public static final String DocumentationReferences = "DocumentationReferences";
	/** Etiqueta DocumentationReference */
	public static final String DocumentationReference = "DocumentationReference";
	/** Etiqueta NoticeRef */
	public static final String NoticeRef = "NoticeRef";
	/** Etiqueta Organization */
	public static final String Organization = "Organization";
	/** Etiqueta NoticeNumbers */
	public static final String NoticeNumbers = "NoticeNumbers";
	/** Etiqueta ExplicitText */
	public static final String ExplicitText = "ExplicitText";
	/** Etiqueta SigPolicyHashMethod */
	public static final String SigPolicyHashMethod = "SigPolicyHashMethod";
	/** Etiqueta SigPolicyHashMethodValue */
	public static final String SigPolicyHashMethodValue = "SigPolicyHashMethodValue";
	/** Etiqueta SignaturePolicyImplied */
	public static final String SignaturePolicyImplied = "SignaturePolicyImplied";
	/** Etiqueta AttributeRevocationRefs */
	public static final String AttributeRevocationRefs = "AttributeRevocationRefs";
	/** Etiqueta AttributeCertificateRefs */
	public static final String AttributeCertificateRefs = "AttributeCertificateRefs";
	/** Etiqueta CompleteRevocationRefs */
	public static final String CompleteRevocationRefs = "CompleteRevocationRefs";
	/** Etiqueta CompleteCertificateRefs */
	public static final String CompleteCertificateRefs = "CompleteCertificateRefs";
	/** Etiqueta CertRefs */
	public static final String CertRefs = "CertRefs";
	/** Etiqueta CRLRef */
	public static final String CRLRef = "CRLRef";
	/** Etiqueta CRLRefs */
	public static final String CRLRefs = "CRLRefs";
	/** Etiqueta CRLIdentifier */
	public static final String CRLIdentifier = "CRLIdentifier";
	/** Etiqueta Number */
	public static final String Number = "Number";
	/** Etiqueta IssueTime */
	public static final String IssueTime = "IssueTime";
	/** Etiqueta Issuer */
	public static final String Issuer = "Issuer";
	/** Etiqueta OCSPRef */
	public static final String OCSPRef = "OCSPRef";
	/** Etiqueta OCSPRefs */
	public static final String OCSPRefs = "OCSPRefs";
	/** Etiqueta OCSPIdentifier */
	public static final String OCSPIdentifier = "OCSPIdentifier";
	/** Etiqueta ResponderID */
	public static final String ResponderID = "ResponderID";
	/** Etiqueta ByName */
	public static final String ByName = "ByName";
	/** Etiqueta ByKey */
	public static final String ByKey = "ByKey";
	/** Etiqueta ProducedAt */
	public static final String ProducedAt = "ProducedAt";
	/** Etiqueta DigestAlgAndValue */
	public static final String DigestAlgAndValue = "DigestAlgAndValue";
	/** Etiqueta CounterSignature */
	public static final String CounterSignature = "CounterSignature";
	/** Etiqueta X509SerialNumber */
	public static final String X509SerialNumber = "X509SerialNumber";
	/** Etiqueta X509IssuerName */
	public static final String X509IssuerName = "X509IssuerName";
	/** Etiqueta SigAndRefsTimeStamp */
	public static final String SigAndRefsTimeStamp = "SigAndRefsTimeStamp";
	/** Etiqueta ArchiveTimeStamp */
	public static final String ArchiveTimeStamp = "ArchiveTimeStamp";
	/** Etiqueta RefsOnlyTimeStamp */
	public static final String RefsOnlyTimeStamp = "RefsOnlyTimeStamp";
	/** Etiqueta AttrAuthoritiesCertValues */
	public static final String AttrAuthoritiesCertValues = "AttrAuthoritiesCertValues";
	/** Etiqueta AttributeRevocationValues */
	public static final String AttributeRevocationValues = "AttributeRevocationValues";
	/** Etiqueta TimeStampValidationData */
	public static final String TimeStampValidationData = "TimeStampValidationData";

	// ** ATRIBUTOS ** //
	/** Atributo Id */
	public static final String Attr_Id = "Id";
	/** Atributo Algorithm */
	public static final String Attr_Algorithm = "Algorithm";
	/** Atributo URI */
	public static final String Attr_URI = "URI";
	/** Atributo DN */
	public static final String Attr_DN = "DN";
	/** Atributo Target */
	public static final String Attr_Target = "Target";
	/** Atributo ObjectReference */
	public static final String Attr_ObjectReference = "ObjectReference";
	/** Atributo referencedData */
	public static final String Attr_referencedData = "referencedData";
	/** Atributo Type */
	public static final String Attr_Type = "Type";
	
	/** Cadena para especificar los atributos str-xmlns equivalente en texto a xmlns */
	public static final String xmlns = "xmlns";

	/**
	 * Prefijo en el namespace en la firma, para el esquema de firma XMLDSIG
	 */
	public static final String PrefixNSSignature = "ds";
	/** Esquema de firma XMLDSIG */
	public static final String NSSignature = "http://www.w3.org/2000/09/xmldsig#";
	/** ETSI base URI. */
	public final static String EtsiCommonNameSpaceUri = "http://uri.etsi.org/01903";

	/** ETSI XAdES 1.2.2 prefix. */
	public final static String Etsi_1_2_2_Prefix = "xadesv122";
	/** ETSI XAdES 1.2.2 namespace. */
	public final static String Etsi_1_2_2_NameSpaceUri = EtsiCommonNameSpaceUri
			+ "/v1.2.2#";

	/** ETSI XAdES 1.3.2 prefix. */
	public final static String Etsi_1_3_2_Prefix = "xadesv132";
	/** ETSI XAdES 1.3.2 namespace. */
	public final static String Etsi_1_3_2_NameSpaceUri = EtsiCommonNameSpaceUri
			+ "/v1.3.2#";
	/**
	 * Algoritmo de normalización canónica c14n: estándar
	 */
	public static final String CanonicalizationMethodC14NValue = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	/** Algoritmo de firma: RSA-SHA1 */
	public static final String SignatureMethodValue = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	/** Algoritmo hash para el digest: SHA1 */
	public static final String DigestMethodSha1Value = "http://www.w3.org/2000/09/xmldsig#sha1";
	/** Algoritmo hash para el digest: MD5 */
	public static final String DigestMethodMD5Value = "http://www.w3.org/2000/09/xmldsig#md5";
	/** Algoritmo de transformación para Firma embebida */
	public static final String TransformEnvelopedSigValue = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	/** Algoritmo de transformación: Base64Decode */
	public static final String TransformBase64Decode = "http://www.w3.org/2000/09/xmldsig#base64";
	/** Identificador de la transformación Base64Decode */
	public static final String IdTransformBase64Decode = "base64";
	/** Prefijo de las referencias a fichero */
	public static final String S_EsRefFichero = "file://";
	/** Identificador para OID de tipo URI */
	public static final String OIDAsURI = "OIDAsURI";
	/** Identificador para OID de tipo URN */
	public static final String OIDAsURN = "OIDAsURN";
}
