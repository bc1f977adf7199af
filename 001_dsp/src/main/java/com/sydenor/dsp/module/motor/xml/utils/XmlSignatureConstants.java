/*
 * Holds the strings the signature code compares against: XML Signature and XAdES element local
 * names, attribute names, namespace URIs with their prefixes, and algorithm identifiers. Element
 * names carry no prefix, which fits helpers such as DomUtils.localNameOf that strip the prefix
 * before comparing. Several constants share one value under different names, so comparing by value
 * cannot tell their roles apart.
 */
package com.sydenor.dsp.module.motor.xml.utils;

/**
 * Constantes XML
 * 
 *
 */
public class XmlSignatureConstants {
	/**
	 * collectSignatureNodes in DomUtils compares each node's local name against signature.
	 */
	public final static String signature = "Signature";
	public final static String keyInfo = "KeyInfo";
	public final static String signedInfo = "SignedInfo";
	public final static String canonicalizationMethod = "CanonicalizationMethod";
	public final static String signatureMethod = "SignatureMethod";
	public final static String digestMethod = "DigestMethod";
	public final static String digestValue = "DigestValue";
	public final static String signatureValue = "SignatureValue";
	public final static String transforms  = "Transforms";
	public final static String transform  = "Transform";
	/**
	 * The field is named objectElement, but its value is the element name Object.
	 */
	public final static String objectElement  = "Object";
	public final static String x509Data = "X509Data";
	public final static String x509Certificate = "X509Certificate";
	public final static String reference = "Reference";

	/**
	 * Names of XAdES qualifying-property elements and their children, such as signing time,
	 * certificate and revocation values and signer roles.
	 */
	public final static String qualifyingProperties = "QualifyingProperties";
	public final static String qualifyingPropertiesReference = "QualifyingPropertiesReference";
	public final static String signingTime = "SigningTime";
	public final static String certificateValues = "CertificateValues";
	public final static String encapsulatedX509Certificate = "EncapsulatedX509Certificate";
	public final static String encapsulatedPkiData = "EncapsulatedPKIData";
	public final static String revocationValues = "RevocationValues";
	public final static String crlValues = "CRLValues";
	public final static String ocspValues = "OCSPValues";
	public final static String signatureProperties = "SignatureProperties";
	public final static String signatureProperty = "SignatureProperty";
	public final static String signedProperties = "SignedProperties";
	public final static String signerRole = "SignerRole";
	public final static String claimedRoles = "ClaimedRoles";
	public final static String claimedRole = "ClaimedRole";
	public final static String certifiedRoles = "CertifiedRoles";
	public final static String certifiedRole = "CertifiedRole";
	public final static String signedSignatureProperties = "SignedSignatureProperties";
	public final static String signingCertificate = "SigningCertificate";
	public final static String cert = "Cert";
	public final static String certDigest = "CertDigest";
	public final static String issuerSerial = "IssuerSerial";

	public final static String signedDataObjectProperties = "SignedDataObjectProperties";
	public final static String dataObjectFormat = "DataObjectFormat";
	/**
	 * dataObjectDescription and sigPolicyDescription both hold Description, so a local-name search
	 * for one also finds elements meant as the other.
	 */
	public final static String dataObjectDescription = "Description";
	public final static String objectIdentifier = "ObjectIdentifier";
	public final static String mimeType = "MimeType";
	public final static String encoding = "Encoding";

	public final static String commitmentTypeIndication = "CommitmentTypeIndication";
	public final static String commitmentTypeId = "CommitmentTypeId";
	/**
	 * identifier and sigPolicyIdentifier share the value Identifier, with the same effect on name
	 * searches.
	 */
	public final static String identifier = "Identifier";
	public final static String qualifier = "Qualifier";
	/**
	 * commitmentObjectReference and objectReferenceAttr hold the same value, ObjectReference.
	 */
	public final static String commitmentObjectReference = "ObjectReference";
	public final static String allSignedDataObjects = "AllSignedDataObjects";
	public final static String commitmentTypeQualifiers = "CommitmentTypeQualifiers";
	public final static String commitmentTypeQualifier = "CommitmentTypeQualifier";
	/**
	 * Names of the time-stamp properties and the elements that carry their encapsulated payloads.
	 */
	public final static String allDataObjectsTimeStamp = "AllDataObjectsTimeStamp";
	public final static String individualDataObjectsTimeStamp = "IndividualDataObjectsTimeStamp";
	public final static String unsignedProperties = "UnsignedProperties";
	public final static String unsignedSignatureProperties = "UnsignedSignatureProperties";
	public final static String signatureTimeStamp = "SignatureTimeStamp";
	public final static String include = "Include";
	public final static String encapsulatedTimeStamp = "EncapsulatedTimeStamp";
	public final static String xmlTimeStamp = "XMLTimeStamp";
	public final static String encapsulatedCrlValue = "EncapsulatedCRLValue";
	public final static String encapsulatedOcspValue = "EncapsulatedOCSPValue";

	/**
	 * Names of the production-place element and its address parts.
	 */
	public final static String signatureProductionPlace = "SignatureProductionPlace";
	public final static String city = "City";
	public final static String stateOrProvince = "StateOrProvince";
	public final static String postalCode = "PostalCode";
	public final static String countryName = "CountryName";
	
	// -- Politica con huella
	
	public final static String signaturePolicyIdentifier = "SignaturePolicyIdentifier";
	/**
	 * Children of the policy identifier, including the qualifier, user notice and hash-method
	 * parts.
	 */
	public final static String signaturePolicyId = "SignaturePolicyId";
	public final static String sigPolicyId = "SigPolicyId";
	public final static String sigPolicyIdentifier = "Identifier";
	public final static String sigPolicyDescription = "Description";
	public final static String sigPolicyHash = "SigPolicyHash";
	public final static String sigPolicyQualifiers = "SigPolicyQualifiers";
	public final static String sigPolicyQualifier = "SigPolicyQualifier";
	public final static String spUri = "SPURI";
	public final static String spUserNotice = "SPUserNotice";
	public final static String documentationReferences = "DocumentationReferences";
	public final static String documentationReference = "DocumentationReference";
	public final static String noticeRef = "NoticeRef";
	public final static String organization = "Organization";
	public final static String noticeNumbers = "NoticeNumbers";
	/**
	 * intType holds the lowercase word int, unlike the capitalised names around it.
	 */
	public final static String intType = "int";
	public final static String explicitText = "ExplicitText";
	public final static String sigPolicyHashMethod = "SigPolicyHashMethod";
	public final static String sigPolicyHashMethodValue = "SigPolicyHashMethodValue";

	// -- Politica implicita
	public final static String signaturePolicyImplied = "SignaturePolicyImplied";

	/**
	 * Names for certificate and revocation references, their CRL and OCSP identifiers, responder
	 * data and issuer serial parts.
	 */
	public final static String attributeRevocationRefs = "AttributeRevocationRefs";
	public final static String attributeCertificateRefs = "AttributeCertificateRefs";

	public final static String completeRevocationRefs = "CompleteRevocationRefs";
	public final static String completeCertificateRefs = "CompleteCertificateRefs";
	public final static String certRefs = "CertRefs";
	public final static String crlRef = "CRLRef";
	public final static String crlRefs = "CRLRefs";
	public final static String crlIdentifier = "CRLIdentifier";
	public final static String number = "Number";
	public final static String issueTime = "IssueTime";
	public final static String issuer = "Issuer";
	public final static String ocspRef = "OCSPRef";
	public final static String ocspRefs = "OCSPRefs";
	public final static String ocspIdentifier = "OCSPIdentifier";
	public final static String responderId = "ResponderID";
	public final static String byName = "ByName";
	public final static String byKey = "ByKey";
	public final static String producedAt = "ProducedAt";
	public final static String digestAlgAndValue = "DigestAlgAndValue";
	public final static String counterSignature = "CounterSignature";
	public final static String x509SerialNumber = "X509SerialNumber";
	public final static String x509IssuerName = "X509IssuerName";
	/**
	 * Names of the later time-stamp and validation-data properties.
	 */
	public final static String sigAndRefsTimeStamp = "SigAndRefsTimeStamp";
	public final static String archiveTimeStamp = "ArchiveTimeStamp";
	public final static String refsOnlyTimeStamp = "RefsOnlyTimeStamp";
	public final static String attrAuthoritiesCertValues = "AttrAuthoritiesCertValues";
	public final static String attributeRevocationValues = "AttributeRevocationValues";
	public final static String timeStampValidationData = "TimeStampValidationData";

	/**
	 * idAttribute equals the name DomUtils.findElementById looks up, but that lookup ignores case,
	 * so ID and id match too.
	 */
	public final static String idAttribute = "Id";
	public final static String algorithm = "Algorithm";
	public final static String uri = "URI";
	public final static String distinguishedName = "DN";
	public final static String target = "Target";	
	public final static String objectReferenceAttr = "ObjectReference";
	public final static String referencedData = "referencedData";
	public final static String type = "Type";	
	/**
	 * DomUtils.declareNamespaces compares attribute names against this same literal for
	 * default-namespace declarations.
	 */
	public final static String xmlnsAttr = "xmlns";

	/**
	 * The XML Signature namespace ends with #, so rsaSha1Uri equals xmldsigNamespace plus
	 * rsa-sha1, and the same holds for the other identifiers below that share this namespace.
	 */
	public final static String dsPrefix = "ds";
	public final static String xmldsigNamespace = "http://www.w3.org/2000/09/xmldsig#";
	/**
	 * This value has no version part and no trailing #, so it is the common start of
	 * xades122Namespace and xades132Namespace, and a startsWith test on it accepts either version.
	 */
	public static final String xadesNamespace = "http://uri.etsi.org/01903";

	/**
	 * Prefix and namespace pairs for the two XAdES versions.
	 */
	public static final String xadesV122Prefix = "xadesv122";
	public static final String xades122Namespace = "http://uri.etsi.org/01903/v1.2.2#";
	public static final String xadesV132Prefix = "xadesv132";
	public static final String xades132Namespace = "http://uri.etsi.org/01903/v1.3.2#";

	/**
	 * Canonicalization identifier, followed by signature, digest and transform identifiers.
	 */
	public final static String c14nXmlNamespace = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
	public final static String rsaSha1Uri ="http://www.w3.org/2000/09/xmldsig#rsa-sha1";
	public final static String sha1Uri = "http://www.w3.org/2000/09/xmldsig#sha1";
	public final static String md5Uri = "http://www.w3.org/2000/09/xmldsig#md5";
	public final static String envelopedSignatureUri = "http://www.w3.org/2000/09/xmldsig#enveloped-signature";
	public final static String base64Uri = "http://www.w3.org/2000/09/xmldsig#base64";

	/**
	 * base64Encoding is the bare token, while base64Uri is the full identifier; fileUriPrefix is
	 * the seven-character scheme prefix of file URIs.
	 */
	public final static String base64Encoding = "base64";
	public final static String fileUriPrefix = "file://";
	
	/**
	 * Qualifier values saying whether an object identifier is written as a URI or as a URN.
	 */
	public static final String oidAsUri = "OIDAsURI";
	public static final String oidAsUrn = "OIDAsURN";

}
