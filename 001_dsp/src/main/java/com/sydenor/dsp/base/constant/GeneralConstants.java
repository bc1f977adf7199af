/*
 * Gathers the shared strings, numbers and lists the server uses as configuration keys, XML
 * attribute names, file and folder names, type and module labels and option values, so that
 * separate classes use the same spelling. The interface declares no methods. Every field is
 * implicitly public, static and final, and a class can read the fields unqualified by implementing
 * the interface or importing them. Every field except the two lists is a compile-time constant, so
 * each class compiled against one holds a copy of its value and must be recompiled after the value
 * changes.
 */
package com.sydenor.dsp.base.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface GeneralConstants {
	/**
	 * Values named ...File are bare file names with an extension, and values named ...FolderName
	 * are single path segments with no separator, so callers must join them with a directory
	 * themselves.
	 */
	String configFileNameKey = "configFileName";
	String domainConfigFile = "domain.xml";
	String tsaConfigFile = "tsa.xml";
	String vaConfigFile = "va.xml";
	String tsaAuditLineTrackFile = "tsa_audit_line.track";
	String workDirKey = "workDir";
	String certAdminConfigKey = "CERT_ADMIN_CONFIG";
	String auditFolderName = "audit";
	String logDirectoryKey = "logDirectory";
	String auditLineDirectoryKey = "auditLineDirectory";
	String logLevelKey = "logLevel";
	String logExternalConfigFileKey = "logExternalConfigFile";
	/**
	 * Unlike the bare file names around it, this value starts with a slash. When resolved through
	 * Class.getResource, a leading slash is read from the classpath root instead of relative to
	 * the calling class's package.
	 */
	String logPropertiesPath = "/log.properties";
	String backupFolderName = "backup";
	String credentialFolderName = "credential";
	String imagesFolderName = "images";
	String custodyFolderName = "custody";
	String tsaFolderName = "tsa";
	String vaFolderName = "va";
	String infFolderName = "inf";
	String certificateFolderName = "certificate";
	String crdFolderName = "crd";
	int defaultLimit = 100;
	/**
	 * jaxmePackage, jaxmeRootPackage and jaxmeBasePackage hold the same string. Equal string
	 * literals are interned, so these fields share one String object and even compare equal with
	 * ==. Editing one of them leaves the others unchanged.
	 */
	String jaxmePackage = "com.sydenor.dsp.model.jaxme";
	String jaxmeCustodyPackage = "com.sydenor.dsp.model.jaxme.custody";
	String jaxmeRootPackage = "com.sydenor.dsp.model.jaxme";
	String jaxmeBasePackage = "com.sydenor.dsp.model.jaxme";
	String jaxmeInfoPackage = "com.sydenor.dsp.model.jaxme.info";
	String jaxmeRetentionPackage = "com.sydenor.dsp.model.jaxme.custody.modify.retention";
	String ignoreConfigXmlErrorKey = "EAS_TSP_IGNORE_CONFIG_XML_ERROR";
	String apIdDefault = "ap_1";
	/**
	 * Same text as defaultPolicyNameTsp and defaultPolicyNameVa. The value contains an accented
	 * character, so the source must be compiled with the encoding it was saved in, or the string
	 * changes.
	 */
	String defaultPolicyName1 = "Política por defecto";
	boolean defaultDisabledFlag = false;
	/**
	 * Read as a Java date pattern, this gives 14 digits with no separators: four for the year,
	 * then two each for month, day, 24-hour hour (HH), minute and second. The fixed width makes
	 * such stamps sort by time when compared as plain strings.
	 */
	String compactDateTimeFormat = "yyyyMMddHHmmss";
	/**
	 * Same fields as compactDateTimeFormat with separators added, giving 19 characters. Uppercase
	 * MM is the month and lowercase mm is the minute, so swapping them would silently produce
	 * wrong output.
	 */
	String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
	String nameAttribute = "name";
	String dateAttribute = "date";
	String sha1Algorithm = "SHA1";
	String x509CertType = "X.509";
	String base64Encoding = "base64";
	String filePathAttribute = "filePath";
	String certificatesFolderName = "certificates";
	String modulesFolderName = "modules";
	String internalFolderName = "internal";
	String keyStoreJksFile = "keyStore.jks";
	String keyStoreP12File = "keyStore.p12";
	String keyStoreInternalP12File = "keyStoreInternal.p12";
	String internalPropertiesFile = "internal.properties";
	String adminsPropertiesFile = "admins.properties";
	String keyStoreModulesP12File = "keyStoreModules.p12";
	String keyStoreAdminsP12File = "keyStoreAdmins.p12";
	String pkcs12Type = "PKCS12";
	String pkcs11Type = "PKCS11";
	String hsmType = "HSM";
	String credentialTypeAttribute = "credentialType";
	String signUsage = "Sign";
	String cipherUsage = "Cipher";
	String decipherUsage = "Decipher";
	String credIdAttribute = "credId";
	String credentialAliasAttribute = "credentialAlias";
	String useAttribute = "use";
	String byDefaultAttribute = "byDefault";
	String descriptionAttribute = "description";
	String auditFolderKey = "audit";
	String auditTrailFolderName = "audit_trail";
	String operationAttribute = "operation";
	String emptyValue = "";
	String desEde3CbcAlgorithm = "DES_EDE3_CBC";
	String emptyValueAlt = "";
	boolean disabledFlagAlt = false;
	/**
	 * zeroCountValue, zeroIndexValue, zeroDurationValue and zeroDefaultValue all hold the text
	 * "0", not the number, so comparing one with an int needs parsing first.
	 */
	String zeroCountValue = "0";
	String zeroIndexValue = "0";
	boolean disabledFlagSecond = false;
	String zeroDurationValue = "0";
	String zeroDefaultValue = "0";
	int defaultIntervalSeconds = 60;
	String nameTag = "name";
	String dateTag = "date";
	String tspDefaultId = "tsp_1";
	String defaultPolicyNameTsp = "Política por defecto";
	String internalType = "Internal";
	String externalType = "External";
	String externalDssSlType = "ExternalDSS_SL";
	String noneType = "None";
	String anonymousUser = "anonymous";
	String vpDefaultId = "vp_1";
	String defaultPolicyNameVa = "Política por defecto";
	String integrityOnlyValidation = "IntegrityOnly";
	String ocspType = "OCSP";
	String ldapType = "LDAP";
	String crlCustomType = "CRLCUSTOM";
	String ldapUrlType = "LDAPURL";
	String httpUrlType = "HTTPURL";
	String fileUrlType = "FILEURL";
	String cdpType = "CDP";
	String aiaType = "AIA";
	String dssSlType = "DSS_SL";
	/**
	 * Same value as integrityOnlyValidation, so both fields match the same input; the four names
	 * that follow extend the set up to AllValidations.
	 */
	String integrityOnlyValidationAlt = "IntegrityOnly";
	String integrityAndTrustValidation = "IntegrityAndTrust";
	String integrityAndCaducityValidation = "IntegrityAndCaducity";
	String integrityCaducityTrustValidation = "IntegrityCaducityTrust";
	String allValidations = "AllValidations";
	/**
	 * The value is -1, so it cannot clash with any valid zero-based index.
	 */
	int noValueIndex = -1;
	/**
	 * Holds the same text as credIdAttribute, just as rootName repeats rootDomainName and
	 * auditFolderKey repeats auditFolderName.
	 */
	String credIdKey = "credId";
	String credentialAliasKey = "CREDENTIAL_ALIAS";
	String launchErrorWhenCredIdNotFoundKey = "LAUNCH_ERROR_WHEN_CRED_ID_NOT_FOUND";
	String certificateType = "certificate";
	String attributeDescriptionP7Key = "attributeDescriptionP7";
	String attributeDescriptionCadesKey = "attributeDescriptionCAdES";
	String digestSignatureAlgorithmKey = "digestSignatureAlgorithm";
	/**
	 * Declared long, so arithmetic with it runs in long: 300L * 1000 gives 300000 with no int
	 * overflow. sixtySecondsLong is the long counterpart of the int defaultIntervalSeconds.
	 */
	long timeoutSecondsLong = 300L;
	long sixtySecondsLong = 60L;
	String cryptoModuleName = "Crypto";
	String custodyModuleName = "Custody";
	String botModuleName = "Bot";
	String auditModuleName = "Audit";
	String adminModuleName = "Admin";
	String tsaModuleName = "TSA";
	String stsModuleName = "STS";
	String vaModuleName = "VA";
	String modulePrefix = "mod_";
	int zeroIntValue = 0;
	int oneIntValue = 1;
	int twoIntValue = 2;
	String policiesFolderName = "policies";
	String accessControlPolicyFile = "accessControl.xml";
	String servicesPolicyFile = "servicesPolicy.xml";
	String adminsPolicyFile = "adminsPolicy.xml";
	String domainsPolicyFile = "domainsPolicy.xml";
	String certificatePolicyFile = "certificatePolicy.xml";
	String usernamePolicyFile = "usernamePolicy.xml";
	/**
	 * Starts at the classpath root and ends with a slash, so appending a bare name such as
	 * accessControlPolicyFile gives /com/sydenor/dsp/module/access/files/accessControl.xml with no
	 * extra separator.
	 */
	String accessFilesResourcePath = "/com/sydenor/dsp/module/access/files/";
	String userAttribute = "user";
	String passwordAttribute = "password";
	String userCertificateAttribute = "user_certificate";
	String roleAttribute = "role";
	String domainAttribute = "domain";
	String domainIdAttribute = "domId";
	String currentSessionKey = "currentSession";
	String activeDomainKey = "activeDomain";
	String custodySessionKey = "custodySession";
	String rootDomainName = "root";
	String adminDomainName = "admin-domain";
	String auditDomainName = "audit-domain";
	String adminTsaName = "admin-tsa";
	String adminVaName = "admin-va";
	String rootName = "root";
	/**
	 * The prefix is 12 characters long including its trailing '|', so the remainder of a value
	 * that starts with it is substring(12), or substring(deactivatedPrefix.length()).
	 */
	String deactivatedPrefix = "deactivated|";
	String xacmlSchemaResourcePath = "/resources/xsd/xacml/cs-xacml-schema-policy-01.xsd";
	/**
	 * Declared char, not String. Adding it to another char or int gives a number, not text, unless
	 * a String operand comes first: ':' + 'a' is 58 + 97 = 155.
	 */
	char colonSeparator = ':';
	
	String auditLevel = "AUDIT";
	String activityLevel = "ACTIVITY";
	String signatureXmlFile = "signature.xml";
	String fiftyFiveCode = "55";
	
	// Claves para la configuración del pool de conexiones
	String dbPoolConfigFileKey = "DB_POOL_CONFIG_FILE";
	/**
	 * The plain and admin pool keys form parallel sets, each admin key differing only by an ADMIN
	 * part, such as URL_DB_POOL against URL_DB_ADMIN_POOL.
	 */
	String dbPoolUrlKey = "URL_DB_POOL";
	String dbPoolDriverKey = "URL_DB_POOL_DRIVER";
	String dbUserKey = "URL_DB_USER";
	String dbPasswordKey = "URL_DB_PASSWORD";
	String connectionTimeoutKey = "CONNECTION_TIMEOUT";
	String dbAdminPoolConfigFileKey = "DB_ADMIN_POOL_CONFIG_FILE";
	String dbAdminPoolUrlKey = "URL_DB_ADMIN_POOL";
	String dbAdminPoolDriverKey = "URL_DB_ADMIN_POOL_DRIVER";
	String dbAdminUserKey = "URL_DB_ADMIN_USER";
	String dbAdminPasswordKey = "URL_DB_ADMIN_PASSWORD";
	String connectionAdminTimeoutKey = "CONNECTION_ADMIN_TIMEOUT";
	String challengeSigningKey = "CHALLENGE_SIGNING";
	String passwordKeysKey = "PASSWORD_KEYS";
	String signerValue = "Signer";
	String noSignerValue = "NoSigner";
	/**
	 * A raw List built from a fixed array and wrapped as unmodifiable. get and contains work, but
	 * add, remove and set throw UnsupportedOperationException. Index 0 is Signer and index 1 is
	 * NoSigner. Unlike the other fields it is not a constant expression, so it is set when the
	 * interface is initialized.
	 */
	List signerOptions = Collections.unmodifiableList(Arrays.asList(
			new String[] {signerValue, noSignerValue}));
	String signerChoice = "Signer";
	String noSignerChoice = "NoSigner";
	/**
	 * Same elements in the same order as signerOptions, so the two lists are equal under
	 * List.equals, but they are separate objects and == between them is false.
	 */
	List signerChoices = Collections.unmodifiableList(Arrays.asList(
			new String[] {signerChoice, noSignerChoice}));
	// Propiedad para no validar la extensión RFC
	String notValidateExtensionRfcKey = "EAS_NOT_VALIDATE_EXTENSION_RFC";

	String custodySignPolicyKey = "CUSTODY_SIGN_POLICY";
	String signPolicyKey = "SIGN_POLICY";
	
	String ldapExternalUsersName = "LDAPExternalUsers";
	
	String urlAttribute = "url";
	String baseDnAttribute = "basedn";
	String ldapFilterAttribute = "ldapFilter";
	String ldapAuthUserAttribute = "ldapAuthUser";
	String ldapAuthPasswordAttribute = "ldapAuthPassword";
	String searchQueryAttribute = "searchQuery";
	/**
	 * These field names do not match their values: domainNameAttr holds domainNameAttribute and
	 * rolAttributeName holds rolAttribute. A search by the stored string will not find the field
	 * names.
	 */
	String domainNameAttr = "domainNameAttribute";
	String rolAttributeName = "rolAttribute";
	
	String statisticWorkDirFolder = "statistic_work_dir";
	String statisticUserKey = "STATISTIC_USER";
	String statisticServiceNameKey = "STATISTIC_SERVICE_NAME";
	String statisticOperationNameKey = "STATISTIC_OPERATION_NAME";
	String statisticOperationStartTimeKey = "STATISTIC_OPERATION_START_TIME";
	String statisticOperationErrorKey = "STATISTIC_OPERATION_ERROR";
	String statisticDelegateActionKey = "STATISTIC_DELEGATE_ACTION";
	String statisticCertHashKey = "STATISTIC_CERT_HASH";
	String statisticCertDnKey = "STATISTIC_CERT_DN";
	String statisticDocIdKey = "STATISTIC_DOCID";
	String statisticReceiptIdKey = "STATISTIC_RECEIPT_ID";
	String statisticReceiptOriginalDocHashKey = "STATISTIC_RECEIPT_ORIGINAL_DOCHASH";
	String statisticFilterKey = "STATISTIC_FILTER";
	
	String hmacGenerationKeyName = "HMacGenerationKey";

	/* Formatos de firma */
	String xmlFormat = "XML";
	/**
	 * Values are case-sensitive text: cadesFormat is the mixed-case CAdES, so an exact comparison
	 * with CADES fails.
	 */
	String pdfFormat = "PDF";
	String cmsFormat = "CMS";
	String cadesFormat = "CAdES";
	
	/* xades properties */
	String xadesNamespaceMandatoryKey = "XADES_NAMESPACE_MANDATORY";
	String xadesNamespaceDefaultKey = "XADES_NAMESPACE_DEFAULT";
	String mustUnderstandAttribute = "mustUnderstand";
	
	String opSmimeCmsExtractKey = "OP_SMIME_CMS_EXTRACT";
	String opSmimeAttachedKey = "OP_SMIME_ATTACHED";
	
	String pluginDispatcherFile = "pluginDispatcher.txt";
	
	/**
	 * Each process has a name and a file name formed from that name plus .last, for example
	 * last_reseal_process and last_reseal_process.last.
	 */
	String lastResealProcessName = "last_reseal_process";
	String lastResealProcessFile = "last_reseal_process.last";
	String lastBackupCustodyObjectProcessName = "last_backup_custody_object_process";
	String lastBackupCustodyObjectProcessFile = "last_backup_custody_object_process.last";
	String lastSearchProcessName = "last_search_process";
	String lastSearchProcessFile = "last_search_process.last";
	
	String moduleRwPropertiesFile = "moduleRW.properties";
	
	//Sellos en tiempo
	String timestampTokenRfc3161B64Key = "TIMESTAMPTOKEN_RFC3161_B64";
	String addTimestampTokenRfc3161Key = "ADD_TIMESTAMPTOKEN_RFC3161";
	
	String signatureOptimizeValuePatternB64Key = "SIGNATURE_OPTIMIZE_VALUE_PATTERN_B64";
	String signatureOptimizeValuePatternToTimestampB64Key = "SIGNATURE_OPTIMIZE_VALUE_PATTERN_TO_TIMESTAMP_B64";
	/**
	 * Not the same string as ServerConfigKeys.reserveSpaceTimestampSignPdf, which is
	 * RESERVE_SPACE_TIMESTAMP_SIGN_PDF, so the two are separate keys.
	 */
	String reserveSpaceToTimestampSigPdfKey = "RESERVE_SPACE_TO_TIMESTAMP_SIG_PDF";
	
	String generatePadesKey = "GENERATE_PAdES";
	String hashAlgorithmPadesKey = "HASH_ALGORITHM_PAdES";
	/**
	 * The PDF appearance keys share the PDF_AP_ prefix followed by a camel-case suffix such as
	 * page or signInForm, unlike the all-uppercase keys elsewhere.
	 */
	String pdfApText2Key = "PDF_AP_text2";
	String pdfApContactKey = "PDF_AP_contact";
	String pdfApLocationKey = "PDF_AP_location";
	String pdfApReasonKey = "PDF_AP_reason";
	String pdfApText4Key = "PDF_AP_text4";
	String pdfApLeftAlignedKey = "PDF_AP_leftAligned";
	String pdfApFontKey = "PDF_AP_font";
	String pdfApSignInFormKey = "PDF_AP_signInForm";
	String pdfApRectangleKey = "PDF_AP_rectangle";
	String pdfApPageKey = "PDF_AP_page";
	String pdfApImageKey = "PDF_AP_image";
	String pdfApScaleImageKey = "PDF_AP_scaleImage";
	String pdfApShowValidationInfoKey = "PDF_AP_showValidationInfo";
	String pdfApFieldNameSignatureKey = "PDF_AP_fieldNameSignature";
	String pdfApDateFormatKey = "PDF_AP_dateFormat";
	String pdfApVisibleKey = "PDF_AP_visible";
	String pdfApManageMediaBoxKey = "PDF_AP_manageMediaBox";
	String pdfApRotateKey = "PDF_AP_rotate";
	String pdfApSignatureRenderKey = "PDF_AP_signatureRender";
	String pdfApImageSignatureRenderKey = "PDF_AP_imageSignatureRender";
	
	String signPoliciesFolderName = "signPolicies";
	String documentPolicyBinFile = "documentPolicy.bin";
	String xadesRulesBinFile = "XAdESRules.bin";
	String cadesRulesBinFile = "CAdESRules.bin";
	String padesRulesBinFile = "PAdESRules.bin";
	// Sign Policy Identifier types
	String policyIdTypeId1 = "Id_1";
	String oidType = "OID";
	String policyIdTypeId2 = "Id_2";
	String urlType = "URL";
	String policyIdTypeId3 = "Id_3";
	String urnAsOidType = "URNAsOID";
	
	/* Ruta de las plantillas xml */
	String templatesFolderName = "templates";
	String signPolicyTemplateFile = "sign_policy_template.xml";
	
	String backupCustodyObjectName = "BackupCustodyObject";
	
	/**
	 * These three keys are camel case, unlike the uppercase keys above. The first value spells
	 * Filepath with a lowercase p, although its field name says FilePath.
	 */
	String listAdminUrlFilePathKey = "listAdminURLFilepath";
	String filterAxis2ActiveKey = "filterAxis2active";
	String filterAxis2NextReadTimeKey = "filterAxis2nextReadTime";
	
}
