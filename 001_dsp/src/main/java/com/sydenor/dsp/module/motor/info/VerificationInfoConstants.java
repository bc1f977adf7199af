package com.sydenor.dsp.module.motor.info;

/**
 * Clase que almacena cadenas y códigos XML utilizados en la documentación de la verificación.
 */
public class VerificationInfoConstants {
	
	/** InfoElement for Document Information.*/
	public static final String DOCUMENT_INFO = "DocumentInfo";

    /** Document Base */
	public static final String DOCUMENT_BASE = "DocumentBase";

	/** InfoElement for Signature Information.*/
	public static final String SIGNATURE_INFO = "SignatureInfo";

	/** Constant representing certificate information.*/
	public static final String INFO_CERTIFICATE = "InfoCertificate";	//Información de la propia certificación


	/** Constant representing debug information.*/
	public static final String INFO_DEBUG = "InfoDebug";

    /** String representing the signature verification status.*/
    public static final String VERIFICATION_STATUS = "VerificationStatus";
    
    /** String representing the verification result.*/
    public static final String VERIFICATION_RESULT = "VerificationResult";
    
    /** String representing the verification detail.*/
    public static final String VERIFICATION_DETAIL = "VerificationDetail";
    
    /** String representing the verification date.*/
    public static final String VERIFICATION_DATE = "VerificationDate";
    
    /** String representing a distributed verification.*/
    public static final String DISTRIBUTED_VERIFICATION = "DistributedVerification";

    /** String representing the distributed signature verification status.*/
    public static final String DISTRIBUTED_VERIFICATION_STATUS = "DistributedVerificationStatus";
    
    /** Constant representing a distributed verification finished.*/
    public static final String DISTRIBUTED_VERIFICATION_FINISHED = "DistributedVerificationFinished";

    /** Constant representing a distributed verification not finished.*/
    public static final String DISTRIBUTED_VERIFICATION_NOT_FINISHED = "DistributedVerificationNotFinished";

    /** String representing the process validation date.*/
    public static final String PROCESS_VALIDATION_DATE = "ProcessValidationDate";
    
    /** String representing the document type (XMLSignature, CMS, CAdES, SMIME or PDFSignature) */
    public static final String DOCUMENT_TYPE = "DocumentType";
    
    /** String representing the OK constant.*/
	public static final String STATUS_OK = "OK";
	
    /** String representing the invalid status.*/
	public static final String STATUS_INVALID = "Invalid";

    /** String representing an error detail.*/
	public static final String ERROR_DETAIL = "ErrorDetail";

    /** String representing a warning detail.*/
	public static final String WARNING = "Warning";

    /** String representing an output XML document.*/
    public static final String OUT_XML = "OutXml";
    
	/** Message to log when validating only document's signature element childs.*/
	public static final String VALIDATING_SIGNATURE_ELEMENTS_ONLY_MESSAGE = "Validating only signature document element childs";

	//Tipos de firma soportados
	
    /** Tipo de documento: PDF */
    public static final String PDF_SIGNATURE = "PDFSignature";

    /** Tipo de documento: PKCS7 */
    public static final String PKCS7_TYPE = "PKCS#7";
    
    /** Tipo de documento: CMS */
	public static final String CMS = "CMS";
	
    /** Tipo de documento: CADES */
	public static final String CADES = "CAdES";
	
    /** Tipo de documento: XMLSignature */
	public static final String XML_SIGNATURE = "XMLSignature";
	
    /** Tipo de documento: SMIME */
	public static final String SMIME = "SMIME";
	
    /** Document root name for evidences.*/
    public static final String EVIDENCES = "Evidences";
    
    /** Document root name for time stamp.*/
    public static final String TIME_STAMP = "TimeStamp";
    
    /** String representing the error type into an error detail.*/
    public static final String ERROR_TYPE = "ErrorType";
    
    /** String representing the error unique code into an error detail.*/
    public static final String ERROR_UNIQUE_CODE = "ErrorUniqueCode";
	
	/** String representing the error message info.*/
	public static final String ERROR_MESSAGE = "ErrorMessage";

    /** String representing the error code into an error detail.*/
    public static final String ERROR_CODE = "ErrorCode";
    
    /** String representing signature id.*/
    public static final String ID_SIGNATURE = "IdSignature";

    /** String representing URI.*/
    public static final String URI = "URI";

    /** String representing the subject DN of a signer's certificate.*/
    public static final String SUBJECT_DN  = "SubjectDN";
    
    /** String representing the 'Issuer DN' info.*/
    public static final String ISSUER_DN = "IssuerDN";

    /** String representing the issuer of a certificate or CRL.*/
    public static final String ISSUER = "Issuer";
	
    /** String representing the signed references.*/
	public static final String SIGNED_REFERENCES = "SignedReferences";

    /** String to identifying a document reference.*/
    public static final String REFERENCE = "Reference";
	
    /** String representing the time stamps associated to a signature.*/
    public static final String TIME_STAMPS = "TimeStamps";

    /** String representing the signature time stamp.*/
    public static final String SIGNATURE_TIME_STAMP = "SignatureTimeStamp";
    
	/** String representing the number of signature time-stamps associated to a signature but different to the one required.*/
	public static final String SIGNATURE_TIME_STAMP_ATTR_NUMBER = "SignatureTimeStampAttrNumber";

    /** String representing the archive time stamp.*/
    public static final String ARCHIVE_TIME_STAMP = "ArchiveTimeStamp";
    
    /** String representing the signature and refs time stamp.*/
    public static final String SIG_AND_REFS_TIME_STAMP = "SigAndRefsTimeStamp";

    /** String representing a verification.*/
    public static final String VERIFICATION = "Verification";
    
	/** Constant representing a certificate information.*/
	public final static String CERTIFICATE = "Certificate";
	
    /** String representing the certificates.*/
    public static final String CERTIFICATES = "Certificates";

    /** String representing the revocation.*/
    public static final String REVOCATION = "Revocation";
    
	/** Constant representing revocation information.*/
	public final static String REVOCATION_INFO = "RevocationInfo";

	/** Constant representing a OCSP information.*/
	public final static String OCSP = "OCSP";
		
	/** Constant representing a CRL information.*/
	public final static String CRL = "CRL";
		
    /** String representing the not before date.*/
    public static final String NOT_BEFORE = "NotBefore";

    /** String representing the not after date.*/
    public static final String NOT_AFTER = "NotAfter";

    /** String representing the serial number.*/
    public static final String SERIAL_NUMBER = "SerialNumber";
    
    /** String representing the policy identifier into a D.E.R encoded format.*/
	public static final String SIGNATURE_POLICY_ID = "SignaturePolicyId";
   
   /** String representing the CAdES encoded signature content hints attribute as byte array.*/
   public final static String CONTENT_HINTS_ATTR_BASE64 = "ContentHintsAttrBase64";
   
   /** String representing the CAdES content hints OID info.*/
   public final static String CONTENT_HINTS_OID = "ContentHintsOid";
   
   /** String representing the CAdES content hints description info.*/
   public final static String CONTENT_HINTS_DESC = "ContentHintsDesc";	
   
   /** String to identifiyng a data object format.*/
   public static final String DATA_OBJECT_FORMAT = "DataObjectFormat";

   /** String to identifiyng an object reference.*/
   public static final String OBJECT_REFERENCE = "ObjectReference";

   /** String representing description info.*/
   public final static String DESCRIPTION = "Description";
   
   /** String representing object identifier info.*/
   public final static String OBJECT_IDENTIFIER = "ObjectIdentifier";   
   
   /** String representing MimeType info.*/
   public final static String MIME_TYPE = "MimeType";
   
   /** String representing encoding info.*/
   public final static String ENCODING = "Encoding";
    
   /** String representing a claimed role.*/
   public final static String CLAIMED_ROLE = "ClaimedRole";
   
   /** String representing Claimed Role List.*/
   public final static String CLAIMED_ROLES_LIST = "ClaimedRolesList";
   
   /** String representing the certified role.*/
   public final static String CERTIFIED_ROLE = "CertifiedRole";
   
   /** String representing Certified Role List.*/
   public final static String CERTIFIED_ROLES_LIST = "CertifiedRolesList";
    
   /** String representing an explicit signing time.*/
   public final static String SIGNING_TIME = "SigningTime";
   
   /** String representing a date element.*/
   public static final String DATE_ELEMENT = "Date";
   
   /** String representing a request date element.*/
   public static final String REQUEST_DATE = "RequestDate";

   /** String representing the xades type.*/
   public static final String XADES_TYPE = "XAdES_Type";

   /** String representing the cades type.*/
   public static final String CADES_TYPE = "CAdES_Type";

   /** String representing the PDF type.*/
   public static final String PDF_TYPE = "PDF_Type";

   /** String representing the signature position in a PDF file.*/
   public static final String SIGNATURE_POSITION = "SignaturePosition";
   
   /** String representing the 'certificate not found' message.*/
   public static final String CERTIFICATE_NOT_FOUND_MESSAGE = "Certificate not found";

   
   /** String representing the initial signature label.*/
   public static final String INITIAL_SIGNATURE_LABEL = "Initial Signature";
   
   /** String representing the intermediate signature label.*/
   public static final String INTERMEDIATE_SIGNATURE_LABEL = "Intermediate Signature";
   
   /** String representing the final signature label.*/
   public static final String FINAL_SIGNATURE_LABEL = "Final Signature";
   
   //Mensajes de Advertencias
   
   public static final String ADDING_VERIFICATION_INFO_ERROR_MESSAGE = 
	   "Se ha producido un error añadiendo información de la verificación, puede que esta no se haya realizado o no esté completa.";
   
   /**
    * Warning text used when references are present without their values.
    */
   public static final String UNVERIFIED_REFERENCES_MESSAGE =
	   "El documento contiene referencias de verificación sin contener los valores. Estas referencias no se verifican.";
   
   /**
    * The three messages below end with a separator and expect the certificate identifier to be
    * appended.
    */
   public static final String TRUSTED_VALIDATION_DISABLED_MESSAGE = 
	   "Trusted validation is not activated for certificate: ";

   public static final String DATE_VALIDATION_DISABLED_MESSAGE = 
	   "Date validation is not activated for certificate: ";

   public static final String REVOCATION_VALIDATION_DISABLED_MESSAGE = 
	   "Revocation validation is not activated for certificate: ";
   
   /** String representing a PDF revision.*/
   public static final String PDF_REVISION = "PDFRevision";

   /** String representing the number of total revisions of a PDF file.*/
   public static final String PDF_TOTAL_REVISIONS = "PDFTotalRevisions";
   
   /** String representing whether or not a PDF signature covers the signature whole document. */
   public static final String PDF_SIGNATURE_COVERS_WHOLE_DOCUMENT = "PDFSignatureCoversWholeDocument";
   
   /** String representing the PDF fields changes. */
   public static final String PDF_FIELDS_CHANGES = "PDFFieldsChanges";
   
   /** String representing the PDF pages changes. */   
   public static final String PDF_PAGE_CHANGES = "PDFPageChanges";

   /** String representing the SHA-1 finger print info.*/
   public static final String SHA1_FINGER_PRINT = "SHA1FingerPrint";

   /** Contiene el subjectDN del OCSP. */
   public static final String OCSP_SUBJECT_DN = "OCSPSubjectDN";
   
   /** Contiene el issuerDN de la CRL. */
   public static final String CRL_ISSUER_DN = "CRLIssuerDN";

   /** Información extendida de un certificado. */
   public static final String EXTENDED_CERTIFICATE_INFO = "ExtendedCertificateInfo";

   /** Información de un certificado. */
   public static final String INFO_CERT = "InfoCert";

   /** Lista de atributos, pares clave - valor. */
   public static final String ES_INFO = "EsInfo";

   /** Contiene elementos de información adicional de un certificado. */
   public static final String INFO_ELEMENT = "Info";   

   /** Contiene info de valor elemento XML. */
   public static final String VALUE_ELEMENT = "Value";   
   
   /** Contiene info de nombre elemento XML. */
   public static final String NAME_ELEMENT = "Name";

   /** Contiene info de OID elemento XML. */
   public static final String OID_ELEMENT = "OID";
   
   /** Contiene elementos de información extendida de un certificado. */
   public static final String EXTENSIONS_INFO = "ExtensionsInfo";

   /** Info básica. */
   public static final String BASIC_INFO = "BasicInfo";

   /** Datos en Base64. */
   public static final String BASE64_BINARY_DATA = "Base64BinaryData";

   /** Campo certificado. */
   public static final String AUTHORITY_KEY_IDENTIFIER = "AuthorityKeyIdentifier";   

   /** Campo certificado. */
   public static final String KEY_USAGE = "KeyUsage";      

   /** Lista de CRL. */
   public static final String CRLS = "CRLs";         

   /** Lista de OCSP. */
   public static final String OCSPS = "OCSPs";         

   /** Certificado verificado. */
   public static final String CHECKED_CERTIFICATE = "CheckedCertificate";   

   /** Número de la CRL. */
   public static final String CRL_NUMBER = "CRLNumber";   

   /** Origen. */
   public static final String SOURCE = "Source";   

   /** DN del firmante del OCSP. */
   public static final String OCSP_SIGNER_DN = "OCSPSignerDN";   
	
	/** String representing counter signature.*/
	public static final String COUNTER_SIGNATURE = "CounterSignature";
	
    /** String representing signature verification errors.*/
    public static final String ERRORS_ELEMENT = "Errors";
	
    /** String representing signature verification warnings.*/
    public static final String WARNINGS_ELEMENT = "Warnings";

    /** String representing the OCSP or CRL's checked certficate serial number.*/
    public static final String CHECKED_SERIAL_NUMBER = "CheckedSerialNumber";

    /** String representing a reference date.*/
    public static final String REFERENCE_DATE = "ReferenceDate";

    /** String representing the incomplete certificate info.*/
    public static final String INCOMPLETE = "Incomplete";

    /** String representing the revoked certificate info.*/
    public static final String REVOKED = "Revoked";

    /** String representing validity begin date.*/
    public static final String THIS_UPDATE = "ThisUpdate";

    /** String representing validity end date.*/
    public static final String NEXT_UPDATE = "NextUpdate";

    /** String representing the OCSPResponse produced at date.*/
    public static final String PRODUCED_AT = "ProducedAt";

    /** String representing an unknown source.*/
    public static final String UNKNOWN_SOURCE = "Unknown";

    /** String representing version info.*/
	public static final String VERSION_ELEMENT = "Version";

	/** String representing signature version info.*/
	public static final String SIGNATURE_VERSION = "SignatureVersion";

	/**
	 * XML element and info names; changing a value changes the produced and parsed XML.
	 */
	public static final String SIGNATURE_VALUE = "SignatureValue";

	public static final String SIGNER_ROLE = "SignerRole";

	public static final String HOLDER = "Holder";

	public static final String ROLE_ELEMENT = "Role";

	/**
	 * Same text as VALUE_ELEMENT; both names produce the element "Value".
	 */
	public static final String VALUE_TEXT = "Value";

	public static final String KEY_ELEMENT = "Key";

	/**
	 * Name for the flag recording that the no-revocation-available extension is present.
	 */
	public static final String EXT_NO_REVOC_AVAIL_PRESENT = "ExtNoRevocAvailPresent";

	public static final String EXTRA_INFO = "ExtraInfo";

	public static final String PROPERTY = "Property";
	

}
