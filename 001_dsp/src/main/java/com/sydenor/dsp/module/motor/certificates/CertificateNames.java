/*
 * Turns an X.509 certificate structure, given at construction, into three text views: a table of
 * basic fields, a tree of CertificateExtension nodes with one decoding rule per extension OID, and
 * a table of identity attributes taken from the subject and from certain extensions. Each view is
 * built on its first call and kept in an instance field, so later calls reuse it; the attribute
 * table is handed out as a clone. The static OID_NAMES table maps OIDs to display names and is
 * passed to AsnExtensionAdapter whenever a directory name is turned into text. Values without a
 * dedicated rule go through the useHexDump choice: hex of the DER encoding when true, ASN1Dump
 * text when false. Static helpers cut substrings out of names, format dates in GMT and read and
 * describe CRL reason codes.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.AsnExtensionAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.X509CRLEntry;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEREnumerated;
import org.bouncycastle.asn1.DERGeneralString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import org.bouncycastle.asn1.misc.NetscapeCertType;
import org.bouncycastle.asn1.misc.NetscapeRevocationURL;
import org.bouncycastle.asn1.misc.VerisignCzagExtension;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.smime.SMIMECapabilities;
import org.bouncycastle.asn1.smime.SMIMECapability;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.BiometricData;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.asn1.x509.qualified.TypeOfBiometricData;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Una clase para leer y analizar los nombre y extensiones de un certificado X509.
 * <P>
 * Por defecto utiliza una representaci&oacute;n reducida (hex dump) para algunas extensiones
 * que utilizan la ASN1. Si el campo useHexDump es false se utiliza la vista ofrecida por ASN1Dump.
 */
public class CertificateNames {
	
	// Tipos para las entradas del subject alternative name
	private final static String NAME_RELATIVE_TO_CRL_ISSUER_TYPE = "NameRelativeToCRLIssuer";
	/**
	 * getExtensions2 uses these labels to name the GeneralName nodes of CRL distribution points
	 * and subject alternative names. The tag in each trailing comment is the GeneralName choice
	 * that the label marks.
	 */
	private final static String DNS_NAME_TYPE = "DNSName"; // tag 2
	private final static String RFC822_NAME_TYPE = "RFC822Name"; // tag 1
	private final static String URI_NAME_TYPE = "UniformResourceIdentifier"; // tag 6
	private final static String DIRECTORY_NAME_TYPE = "DirectoryName"; // tag 4
	private final static String OTHER_NAME_TYPE = "OtherName"; // tag 0
	
	// Valores para KU y NS
	private final static String OBJECT_SIGNING_CA_USAGE = "ObjectSigningCA";
	/**
	 * The first eight labels name bits of the cert-type bit string and the rest name KeyUsage
	 * bits. getExtensions2 joins the labels of the bits that are set with ", ", in the order it
	 * tests them.
	 */
	private final static String SMIME_CA_USAGE = "SMIME CA";
	private final static String SSL_CA_USAGE = "SSLCA";
	private final static String RESERVED_USAGE = "Reserved";
	private final static String OBJECT_SIGNING_USAGE = "ObjectSigning";
	private final static String SMIME_USAGE = "SMIME";
	private final static String SSL_SERVER_USAGE = "SSLServer";
	private final static String SSL_CLIENT_USAGE = "SSLClient";
	private final static String DECIPHER_ONLY_USAGE = "DecipherOnly";
	private final static String ENCIPHER_ONLY_USAGE = "EncipherOnly";
	private final static String CRL_SIGN_USAGE = "CRLSign";
	private final static String KEY_CERT_SIGN_USAGE = "KeyCertSign";
	private final static String KEY_AGREEMENT_USAGE = "KeyAgreement";
	private final static String DATA_ENCIPHERMENT_USAGE = "DataEncipherment";
	private final static String KEY_ENCIPHERMENT_USAGE = "KeyEncipherment";
	private final static String NON_REPUDIATION_USAGE = "NonRepudiation";
	private final static String DIGITAL_SIGNATURE_USAGE = "DigitalSignature";
	
	// Para los datos adicionales relacionados con la tarjeta FNMT
	private final static String FNMT_CERT_TYPE_NAME = "FNMTTipoCertificado";
	/**
	 * Keys of the table built by getSubjectAttributes. EMAIL comes from an rfc822 name in the
	 * subject alternative name, NAME and the two SURNAME keys from a directory name inside it, and
	 * the birth date from the DateOfBirth attribute.
	 */
	private final static String BIRTH_DATE_NAME = "FECHA_NACIMIENTO";
	private final static String EMAIL_NAME = "EMAIL";
	private final static String SURNAME2_NAME = "SURNAME2";
	private final static String SURNAME1_NAME = "SURNAME1";
	private final static String GIVEN_NAME_KEY = "NAME";
	
	// Por si no hay nombre y dos apellidos utiliza los indicados por "NOMBRE APELLIDOS"
	private final static String GIVEN_NAME_ES_KEY = "NOMBRE";
	/**
	 * Keys filled by both subject-parsing paths of getSubjectAttributes. ENTITY_KEY and
	 * GIVEN_NAME_ES_KEY also serve, with a trailing space, as the prefixes looked for in the
	 * common-name text.
	 */
	private final static String SURNAMES_KEY = "APELLIDOS";
	private final static String CIF_KEY = "CIF";
	private final static String ENTITY_KEY = "ENTIDAD";
	private final static String NIF_KEY = "NIF";
	private final static String IDENTITY_KEY = "IDENTIDAD";
	
	// Los nombres de los campos del certificado
	private final static String SIGNATURE_FIELD = "Signature";
	/**
	 * Keys of the table returned by getCertificateFields. Every value stored under them is a
	 * String.
	 */
	private final static String SIGNATURE_ALGORITHM_FIELD = "SignatureAlgorithm";
	private final static String PUBLIC_KEY_FIELD = "PublicKey";
	private final static String NOT_BEFORE_FIELD = "NotBefore";
	private final static String NOT_AFTER_FIELD = "NotAfter";
	private final static String SERIAL_NUMBER_FIELD = "SerialNumber";
	private final static String VERSION_FIELD = "CertificateVersion";
	private final static String ISSUER_FIELD = "Issuer";
	private final static String SUBJECT_FIELD = "Subject";
	
	// El certificado
	private X509CertificateStructure certificate;
	/**
	 * Cache for getExtensions2. It stays null when the certificate has no extension block, so in
	 * that case each call reads the certificate again and returns null again.
	 */
	private CertificateExtension[] extensions = null;
	/**
	 * Cache for getSubjectAttributes. It is created before any parsing, so a table that is only
	 * partly filled stays cached if an exception escapes while it is being built.
	 */
	private Hashtable subjectAttributes = null;
	/**
	 * Only getExtensions2 reads this flag. Its result is cached, so the flag has to be set before
	 * the first call to change the output.
	 */
	boolean useHexDump = true; // este es el aspecto por defecto
	
	// Los campos del certificado
	private Hashtable certificateFields;
	
	/**
	 * Lista de Oid conocidos.
	 */
	public static final Hashtable OID_NAMES;
	
	/**
	 * OIDs that the library's identifier classes don't provide. The static block registers most of
	 * them in OID_NAMES, and getExtensions2 or getSubjectAttributes compares against several of
	 * them to choose a decoding path.
	 */
	public static final DERObjectIdentifier ENTRUST_VERS_INFO = new DERObjectIdentifier("1.2.840.113533.7.65.0");
	public static final DERObjectIdentifier OCSP_ACCESS_METHOD = new DERObjectIdentifier("1.3.6.1.5.5.7.48.1");
	public static final DERObjectIdentifier CA_ISSUERS_ACCESS_METHOD = new DERObjectIdentifier("1.3.6.1.5.5.7.48.2");
	public static final DERObjectIdentifier BIOMETRIC_INFO = new DERObjectIdentifier("1.3.6.1.5.5.7.1.2");
	public static final DERObjectIdentifier QC_STATEMENTS = new DERObjectIdentifier("1.3.6.1.5.5.7.1.3");
	public static final DERObjectIdentifier CERTSRV_CA_VERSION = new DERObjectIdentifier("1.3.6.1.4.1.311.21.1");
	public static final DERObjectIdentifier DATE_OF_BIRTH = new DERObjectIdentifier("1.3.6.1.5.5.7.9.1");
	public static final DERObjectIdentifier OLD_AUTHORITY_KEY_ID = new DERObjectIdentifier("2.5.29.1");
	public static final DERObjectIdentifier FNMT_TIPO_CERTIFICADO = new DERObjectIdentifier("1.3.6.1.4.1.5734.1.33");
	public static final DERObjectIdentifier PERSONAL_DATA_INFO = new DERObjectIdentifier("2.16.724.1.2.2.4.1");
	public static final DERObjectIdentifier PRIV_KEY_EXPORTABLE = new DERObjectIdentifier("2.16.840.1.114027.30.1");
	public static final DERObjectIdentifier PRIMARY_KEY_USAGE_RESTRICTION = new DERObjectIdentifier("2.5.29.4");
	public static final DERObjectIdentifier HASHED_ROOT_KEY = new DERObjectIdentifier("2.23.42.7.0");
	public static final DERObjectIdentifier OLD_BASIC_CONSTRAINTS = new DERObjectIdentifier("2.5.29.10");
	public static final DERObjectIdentifier ENROLL_CERTTYPE_EXTENSION = new DERObjectIdentifier("1.3.6.1.4.1.311.20.2");
	/**
	 * These four attribute OIDs are looked for only inside a directory name of the subject
	 * alternative name, where getSubjectAttributes maps them to NIF, SURNAME2, SURNAME1 and NAME.
	 */
	public static final DERObjectIdentifier NIF_ID = new DERObjectIdentifier("1.3.6.1.4.1.5734.1.4");
	public static final DERObjectIdentifier SURNAME2_ID = new DERObjectIdentifier("1.3.6.1.4.1.5734.1.3");
	public static final DERObjectIdentifier SURNAME1_ID = new DERObjectIdentifier("1.3.6.1.4.1.5734.1.2");
	public static final DERObjectIdentifier NAME_ID = new DERObjectIdentifier("1.3.6.1.4.1.5734.1.1");
	/**
	 * If this OID is present in the subject, getSubjectAttributes treats the common name as an
	 * entity and stores the value under this OID as the NIF.
	 */
	public static final DERObjectIdentifier NIF_RESPONSABLE_ID = new DERObjectIdentifier("1.3.6.1.4.1.18838.1.1");
	public static final DERObjectIdentifier SHA1_WITH_RSA_SIGNATURE = new DERObjectIdentifier("1.3.14.3.2.29");
	public static final DERObjectIdentifier EFS_RECOVERY = new DERObjectIdentifier("1.3.6.1.4.1.311.10.3.4.1");
	/**
	 * This is the only otherName type in a subject alternative name that getExtensions2 renders as
	 * plain text.
	 */
	public static final DERObjectIdentifier NT_PRINCIPAL_NAME = new DERObjectIdentifier("1.3.6.1.4.1.311.20.2.3");
	
	static
	{
		// Starts from a copy of the adapter's default symbols. Each put below replaces any entry
		// with an equal OID, so the names given here take precedence.
		OID_NAMES = new Hashtable(AsnExtensionAdapter.DEFAULT_SYMBOLS);
		OID_NAMES.put(ENTRUST_VERS_INFO, "EntrustVersInfo");
		OID_NAMES.put(OCSP_ACCESS_METHOD, "OCSP");
		OID_NAMES.put(CA_ISSUERS_ACCESS_METHOD, "CAIssuers");
		OID_NAMES.put(BIOMETRIC_INFO, "BiometricInfo");
		OID_NAMES.put(QC_STATEMENTS, "QCStatements");
		OID_NAMES.put(CERTSRV_CA_VERSION, "CERTSRV_CA_VERSION");
		OID_NAMES.put(OLD_AUTHORITY_KEY_ID, "OldAuthorityKeyIdentifier");
		OID_NAMES.put(FNMT_TIPO_CERTIFICADO, "FNMTTipoCertificado");
		OID_NAMES.put(PERSONAL_DATA_INFO, "PersonalDataInfo");
		OID_NAMES.put(PRIV_KEY_EXPORTABLE, "PrivKeyExportable");
		OID_NAMES.put(PRIMARY_KEY_USAGE_RESTRICTION, "PrimaryKeyUsageRestriction");
		OID_NAMES.put(HASHED_ROOT_KEY, "id-set-hashedRootKey");
		OID_NAMES.put(OLD_BASIC_CONSTRAINTS, "OldBasicConstraints");
		OID_NAMES.put(ENROLL_CERTTYPE_EXTENSION, "EnrollCerttypeExtension");
		OID_NAMES.put(SHA1_WITH_RSA_SIGNATURE, "SHA1withRSAsignature");
		OID_NAMES.put(DATE_OF_BIRTH, "DateOfBirth");
		OID_NAMES.put(NT_PRINCIPAL_NAME, "NTPrincipalName");
		// OIDs de FNMT maquillados para que sea como se ven en el CA
		OID_NAMES.put(NIF_ID, NIF_KEY);
		OID_NAMES.put(SURNAME2_ID, SURNAME2_NAME);
		// The display name is "SURNAME", while getSubjectAttributes stores the same attribute
		// under the key SURNAME1.
		OID_NAMES.put(SURNAME1_ID, "SURNAME");
		OID_NAMES.put(NAME_ID, "NAME");
		OID_NAMES.put(NIF_RESPONSABLE_ID, "NIFResponsable");

		// OIDs de X509Extensions
		OID_NAMES.put(X509Extensions.AuthorityInfoAccess, "AuthorityInfoAccess");
		OID_NAMES.put(X509Extensions.AuthorityKeyIdentifier, "AuthorityKeyIdentifier");
		OID_NAMES.put(X509Extensions.BasicConstraints, "BasicConstraints");
		OID_NAMES.put(X509Extensions.CertificateIssuer, "CertificateIssuer");
		OID_NAMES.put(X509Extensions.CertificatePolicies, "CertificatePolicies");
		OID_NAMES.put(X509Extensions.CRLDistributionPoints, "CRLDistributionPoints");
		OID_NAMES.put(X509Extensions.CRLNumber, "CRLNumber");
		OID_NAMES.put(X509Extensions.DeltaCRLIndicator, "DeltaCRLIndicator");
		OID_NAMES.put(X509Extensions.ExtendedKeyUsage, "ExtendedKeyUsage");
		OID_NAMES.put(X509Extensions.FreshestCRL, "FreshestCRL");
		OID_NAMES.put(X509Extensions.InhibitAnyPolicy, "InhibitAnyPolicy");
		OID_NAMES.put(X509Extensions.InstructionCode, "InstructionCode");
		OID_NAMES.put(X509Extensions.InvalidityDate, "InvalidityDate");
		OID_NAMES.put(X509Extensions.IssuerAlternativeName, "IssuerAlternativeName");
		OID_NAMES.put(X509Extensions.IssuingDistributionPoint, "IssuingDistributionPoint");
		OID_NAMES.put(X509Extensions.KeyUsage, "KeyUsage");
		OID_NAMES.put(X509Extensions.NameConstraints, "NameConstraints");
		OID_NAMES.put(X509Extensions.PolicyConstraints, "PolicyConstraints");
		OID_NAMES.put(X509Extensions.PolicyMappings, "PolicyMappings");
		OID_NAMES.put(X509Extensions.PrivateKeyUsagePeriod, "PrivateKeyUsagePeriod");
		OID_NAMES.put(X509Extensions.ReasonCode, "ReasonCode");
		OID_NAMES.put(X509Extensions.SubjectAlternativeName, "SubjectAlternativeName");
		OID_NAMES.put(X509Extensions.SubjectDirectoryAttributes, "SubjectDirectoryAttributes");
		OID_NAMES.put(X509Extensions.SubjectInfoAccess, "SubjectInfoAccess");
		OID_NAMES.put(X509Extensions.SubjectKeyIdentifier, "SubjectKeyIdentifier");
		
		// OIDs introducidos en el Netscape Certificate Extension
		OID_NAMES.put(MiscObjectIdentifiers.netscapeCertType, "NetscapeCertType");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeBaseURL, "NetscapeBaseURL");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeRevocationURL, "NetscapeRevocationURL");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeCARevocationURL, "NetscapeCARevocationURL");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeRenewalURL, "NetscapeRenewalURL");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeCApolicyURL, "NetscapeCApolicyURL");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeSSLServerName, "NetscapeSSLServerName");
		OID_NAMES.put(MiscObjectIdentifiers.netscapeCertComment, "NetscapeCertComment");

		// OIDs para el Verisign CZAG
		OID_NAMES.put(MiscObjectIdentifiers.verisignCzagExtension, "NerisignCzagExtension");
		
		// OIDs para el Extended Key Usage
		OID_NAMES.put(KeyPurposeId.anyExtendedKeyUsage, "AnyExtendedKeyUsage");
		OID_NAMES.put(KeyPurposeId.id_kp_serverAuth, "ServerAuth");
		OID_NAMES.put(KeyPurposeId.id_kp_clientAuth, "ClientAuth");
		OID_NAMES.put(KeyPurposeId.id_kp_codeSigning, "CodeSigning");
		OID_NAMES.put(KeyPurposeId.id_kp_emailProtection, "EmailProtection");
		OID_NAMES.put(KeyPurposeId.id_kp_ipsecEndSystem, "IpsecEndSystem");
		OID_NAMES.put(KeyPurposeId.id_kp_ipsecTunnel, "IpsecTunnel");
		OID_NAMES.put(KeyPurposeId.id_kp_ipsecUser, "IpsecUser");
		OID_NAMES.put(KeyPurposeId.id_kp_timeStamping, "TimeStamping");
		OID_NAMES.put(KeyPurposeId.id_kp_OCSPSigning, "OCSPSigning");
		OID_NAMES.put(KeyPurposeId.id_kp_smartcardlogon, "Smartcardlogon");
		OID_NAMES.put(EFS_RECOVERY, "EfsRecovery");
		
		// OIDs de PKCSObjectIdentifiers
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_encrypKeyPref, "id_aa_encrypKeyPref");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_signingCertificate, "id_aa_signingCertificate");
		OID_NAMES.put(PKCSObjectIdentifiers.canNotDecryptAny, "canNotDecryptAny");
		OID_NAMES.put(PKCSObjectIdentifiers.certBag, "certBag");
		OID_NAMES.put(PKCSObjectIdentifiers.crlBag, "crlBag");
		OID_NAMES.put(PKCSObjectIdentifiers.data, "data");
		OID_NAMES.put(PKCSObjectIdentifiers.des_EDE3_CBC, "des_EDE3_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.dhKeyAgreement, "dhKeyAgreement");
		OID_NAMES.put(PKCSObjectIdentifiers.digestedData, "DigestedData");
		OID_NAMES.put(PKCSObjectIdentifiers.encryptedData, "EncryptedData");
		OID_NAMES.put(PKCSObjectIdentifiers.envelopedData, "EnvelopedData");
		OID_NAMES.put(PKCSObjectIdentifiers.id_alg_PWRI_KEK, "id_alg_PWRI_KEK");
		OID_NAMES.put(PKCSObjectIdentifiers.id_ct_compressedData, "id_ct_compressedData");
		OID_NAMES.put(PKCSObjectIdentifiers.id_ct_TSTInfo, "id_ct_TSTInfo");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfApproval, "id_cti_ets_proofOfApproval");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfCreation, "id_cti_ets_proofOfCreation");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfDelivery, "id_cti_ets_proofOfDelivery");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfOrigin, "id_cti_ets_proofOfOrigin");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfReceipt, "id_cti_ets_proofOfReceipt");
		OID_NAMES.put(PKCSObjectIdentifiers.id_cti_ets_proofOfSender, "id_cti_ets_proofOfSender");
		OID_NAMES.put(PKCSObjectIdentifiers.id_hmacWithSHA1, "id_hmacWithSHA1");
		OID_NAMES.put(PKCSObjectIdentifiers.id_hmacWithSHA224, "id_hmacWithSHA224");
		OID_NAMES.put(PKCSObjectIdentifiers.id_hmacWithSHA256, "id_hmacWithSHA256");
		OID_NAMES.put(PKCSObjectIdentifiers.id_hmacWithSHA384, "id_hmacWithSHA384");
		OID_NAMES.put(PKCSObjectIdentifiers.id_hmacWithSHA512, "id_hmacWithSHA512");
		OID_NAMES.put(PKCSObjectIdentifiers.id_mgf1, "id_mgf1");
		OID_NAMES.put(PKCSObjectIdentifiers.id_PBES2, "id_PBES2");
		OID_NAMES.put(PKCSObjectIdentifiers.id_PBKDF2, "id_PBKDF2");
		OID_NAMES.put(PKCSObjectIdentifiers.id_pSpecified, "id_pSpecified");
		OID_NAMES.put(PKCSObjectIdentifiers.id_RSAES_OAEP, "id_RSAES_OAEP");
		OID_NAMES.put(PKCSObjectIdentifiers.id_RSASSA_PSS, "id_RSASSA_PSS");
		OID_NAMES.put(PKCSObjectIdentifiers.keyBag, "keyBag");
		OID_NAMES.put(PKCSObjectIdentifiers.md2, "md2");
		OID_NAMES.put(PKCSObjectIdentifiers.md2WithRSAEncryption, "md2WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.md4, "md4");
		OID_NAMES.put(PKCSObjectIdentifiers.md4WithRSAEncryption, "md4WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.md5, "md5");
		OID_NAMES.put(PKCSObjectIdentifiers.md5WithRSAEncryption, "md5WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC, "pbeWithMD2AndDES_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC, "pbeWithMD2AndRC2_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC, "pbeWithMD5AndDES_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC, "pbeWithMD5AndRC2_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC, "pbeWithSHA1AndDES_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC, "pbeWithSHA1AndRC2_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHAAnd128BitRC2_CBC, "pbeWithSHAAnd128BitRC2_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHAAnd128BitRC4, "pbeWithSHAAnd128BitRC4");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHAAnd2_KeyTripleDES_CBC, "pbeWithSHAAnd2_KeyTripleDES_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, "pbeWithSHAAnd3_KeyTripleDES_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC, "pbewithSHAAnd40BitRC2_CBC");
		OID_NAMES.put(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC4, "pbeWithSHAAnd40BitRC4");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, "pkcs_9_at_challengePassword");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_contentType, "pkcs_9_at_contentType");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_counterSignature, "pkcs_9_at_counterSignature");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_extendedCertificateAttributes, "pkcs_9_at_extendedCertificateAttributes");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, "pkcs_9_at_extensionRequest");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_friendlyName, "pkcs_9_at_friendlyName");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_localKeyId, "pkcs_9_at_localKeyId");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, "pkcs_9_at_messageDigest");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_signingDescription, "pkcs_9_at_signingDescription");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_signingTime, "pkcs_9_at_signingTime");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs_9_at_smimeCapabilities, "SMIMECapabilities");
		OID_NAMES.put(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag, "pkcs8ShroudedKeyBag");
		OID_NAMES.put(PKCSObjectIdentifiers.preferSignedData, "preferSignedData");
		OID_NAMES.put(PKCSObjectIdentifiers.RC2_CBC, "RC2_CBC");
		// Because of this entry, an RSA public key appears as "RSA" in the PublicKey field rather
		// than as its dotted OID.
		OID_NAMES.put(PKCSObjectIdentifiers.rsaEncryption, "RSA");
		OID_NAMES.put(PKCSObjectIdentifiers.safeContentsBag, "safeContentsBag");
		OID_NAMES.put(PKCSObjectIdentifiers.secretBag, "secretBag");
		OID_NAMES.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, "sha1WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.sha224WithRSAEncryption, "sha224WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, "sha256WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.sha384WithRSAEncryption, "sha384WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.sha512WithRSAEncryption, "sha512WithRSAEncryption");
		OID_NAMES.put(PKCSObjectIdentifiers.signedAndEnvelopedData, "SignedAndEnvelopedData");
		OID_NAMES.put(PKCSObjectIdentifiers.signedData, "SignedData");
		OID_NAMES.put(PKCSObjectIdentifiers.sMIMECapabilitiesVersions, "sMIMECapabilitiesVersions");
		OID_NAMES.put(PKCSObjectIdentifiers.srsaOAEPEncryptionSET, "srsaOAEPEncryptionSET");
		OID_NAMES.put(PKCSObjectIdentifiers.x509certType, "X509certType");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_commitmentType, "id_aa_commitmentType");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_contentIdentifier, "id_aa_contentIdentifier");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_otherSigCert, "id_aa_otherSigCert");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, "id_aa_signatureTimeStampToken");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_signerLocation, "id_aa_signerLocation");
		OID_NAMES.put(PKCSObjectIdentifiers.id_aa_sigPolicyId, "id_aa_sigPolicyId");
		
		OID_NAMES.put(SMIMECapability.dES_CBC, "dES_CBC");
		
		// OIDs de NISTObjectIdentifiers
		OID_NAMES.put(NISTObjectIdentifiers.id_sha256, "sha256");
		OID_NAMES.put(NISTObjectIdentifiers.id_sha384, "sha384");
		OID_NAMES.put(NISTObjectIdentifiers.id_sha512, "sha512");
		OID_NAMES.put(NISTObjectIdentifiers.id_sha224, "sha224");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes128_ECB, "id_aes128_ECB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes128_CBC, "id_aes128_CBC");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes128_OFB, "id_aes128_OFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes128_CFB, "id_aes128_CFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes128_wrap, "id_aes128_wrap");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes192_ECB, "id_aes192_ECB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes192_CBC, "id_aes192_CBC");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes192_OFB, "id_aes192_OFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes192_CFB, "id_aes192_CFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes192_wrap, "id_aes192_wrap");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes256_ECB, "id_aes256_ECB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes256_CBC, "id_aes256_CBC");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes256_OFB, "id_aes256_OFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes256_CFB, "id_aes256_CFB");
		OID_NAMES.put(NISTObjectIdentifiers.id_aes256_wrap, "id_aes256_wrap");
		
		// OIDs de ETSIQCObjectIdentifiers
		OID_NAMES.put(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance, "etsi_qcs_QcCompliance");
		OID_NAMES.put(ETSIQCObjectIdentifiers.id_etsi_qcs_LimiteValue, "etsi_qcs_LimiteValue");
		OID_NAMES.put(ETSIQCObjectIdentifiers.id_etsi_qcs_RetentionPeriod, "etsi_qcs_RetentionPeriod");
		OID_NAMES.put(ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD, "etsi_qcs_QcSSCD");
		
		// OIDs de X509ObjectIdentifiers
		OID_NAMES.put(X509ObjectIdentifiers.id_SHA1, "SHA1");
		OID_NAMES.put(X509ObjectIdentifiers.ripemd160, "ripemd160");
		OID_NAMES.put(X509ObjectIdentifiers.ripemd160WithRSAEncryption, "ripemd160WithRSAEncryption");
		OID_NAMES.put(X509ObjectIdentifiers.id_ea_rsa, "id_ea_rsa");
	}

	/**
	 * The same table as OID_NAMES.
	 */
	public static final Hashtable oidNames = OID_NAMES;
	
	
	/**
	 * Sets the certificate to read names from.
	 * @param certificate the certificate.
	 */
	public CertificateNames(X509CertificateStructure certificate)
	{
		// The reference is kept as it is; every getter reads from it when first called, and a null
		// certificate fails there, not here.
		this.certificate = certificate;
	}
	
	/**
	 * Obtiene los campos del certificado
	 * @return Los campos del certficado.
	 */
	public Hashtable getCertificateFields()
	{		
		if (certificateFields == null)
		{
			// The serial number is stored as uppercase hex (a serial of 255 gives "FF"), and the
			// validity dates go through formatDate, so they are GMT text such as
			// "1970-01-01T00:00:00Z".
			certificateFields = new Hashtable();
			
			// Subject
			certificateFields.put(SUBJECT_FIELD, certificate.getSubject().toString());
			// Issuer
			certificateFields.put(ISSUER_FIELD, certificate.getIssuer().toString());
			// Version del certificado
			certificateFields.put(CertificateNames.VERSION_FIELD, "" + certificate.getVersion());
			// N. serie
			certificateFields.put(SERIAL_NUMBER_FIELD, "" + certificate.getSerialNumber().getValue().toString(16).toUpperCase());
			// Fecha final y start date
			certificateFields.put(NOT_AFTER_FIELD, formatDate(certificate.getEndDate().getDate()));
			certificateFields.put(NOT_BEFORE_FIELD, formatDate(certificate.getStartDate().getDate()));
			// El tipo de clave publica
			String s2 = null;
			// An algorithm OID is shown by its OID_NAMES name and falls back to the dotted OID
			// string when the table has no entry for it.
			s2 = (String)OID_NAMES.get(certificate.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId());
			if (s2 == null)
				s2 = certificate.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId().getId();
			certificateFields.put(PUBLIC_KEY_FIELD, s2);
			
			// El algoritmo de firma
			s2 = (String)OID_NAMES.get(certificate.getSignatureAlgorithm().getObjectId());
			if (s2 == null)
				s2 = certificate.getSignatureAlgorithm().getObjectId().getId();
			certificateFields.put(SIGNATURE_ALGORITHM_FIELD, s2);
			
			// La firma
			byte[] data = certificate.getSignature().getBytes();
			// The raw signature bytes are hex-encoded with Hex.encode, which writes lowercase
			// digits, unlike the uppercased serial number.
			certificateFields.put(SIGNATURE_FIELD, StringEncoding.getString(Hex.encode(data)));

		}
		return certificateFields;
	}
	
	/**
	 * Obtiene todas las extensiones a partir del certificado. Las devuelve en un árbol
	 * de nodos CertificateExtension con las extensiones.
	 * @return las extensiones, o null si el certificado no tiene extensiones.
	 */
	public CertificateExtension[] getExtensions2()
	{
		// Results are cached only after the whole loop finishes. An early return for a missing
		// extension block leaves the field null.
		if (extensions == null)
		{
			// Siempre crea la lista de las extensiones
			List listaExtensiones = new ArrayList();
	
			// Ahora se enumeran recogen las otras extensiones
			X509Extensions extensionBloc = this.certificate.getTBSCertificate().getExtensions();
			// A certificate without an extension block gives null rather than an empty array.
			if (extensionBloc == null)
				return null;
			// Nodes are added in the order the extension block enumerates its OIDs, and the
			// returned array keeps that order.
			for (Enumeration e = extensionBloc.oids(); e.hasMoreElements();)
			{
				DERObjectIdentifier oid = (DERObjectIdentifier)e.nextElement();
				X509Extension ext = extensionBloc.getExtension(oid);
				
				// Construye el nodo y lo añade a la lista
				CertificateExtension rn = new CertificateExtension(oid);
				listaExtensiones.add(rn);
				
				// Interpreta directamente el valor de la extensión
				if (ext.getValue() != null)
				{
					byte[] octs = ext.getValue().getOctets();
					ByteArrayInputStream bIn = new ByteArrayInputStream(octs);
					ASN1InputStream dIn = new ASN1InputStream(bIn);
					rn.setCritical(ext.isCritical());

					// Obtiene el valor en ASN.1
					DERObject tmpObj = null;
					try
					{
						// If readObject itself throws, tmpObj stays null. With useHexDump true,
						// tmpObj.getEncoded() in the fallback then throws as well, and the node
						// receives the asterisk string.
						tmpObj = dIn.readObject();
	
						// The OID is compared against one dedicated branch after another, and the
						// first match decides. An OID with no branch, and outside the proprietary
						// prefix checked at the end, keeps a node with only its OID and critical
						// flag.
						if (oid.equals(X509Extensions.SubjectKeyIdentifier))
						{
							rn.setValue(StringEncoding.getString(Hex.encode(new SubjectKeyIdentifier((ASN1OctetString)tmpObj).getKeyIdentifier())));
						}
						else
							if (oid.equals(X509Extensions.KeyUsage))
							{
								StringBuffer tmpSb = new StringBuffer();
								
								// Each known KeyUsage bit is tested and its label appended, then
								// the hex of the bit string is added in parentheses. With
								// digitalSignature and nonRepudiation set, the byte is c0 and the
								// value is "DigitalSignature, NonRepudiation(c0)".
								KeyUsage ku = new KeyUsage((DERBitString)tmpObj);
								if ((ku.intValue() & KeyUsage.digitalSignature) == KeyUsage.digitalSignature) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(DIGITAL_SIGNATURE_USAGE);
								}
								if ((ku.intValue() & KeyUsage.nonRepudiation) == KeyUsage.nonRepudiation) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");									
									tmpSb.append(NON_REPUDIATION_USAGE);
								}
								if ((ku.intValue() & KeyUsage.keyEncipherment) == KeyUsage.keyEncipherment) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(KEY_ENCIPHERMENT_USAGE);
								}
								if ((ku.intValue() & KeyUsage.dataEncipherment) == KeyUsage.dataEncipherment) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(DATA_ENCIPHERMENT_USAGE);
								}
								if ((ku.intValue() & KeyUsage.keyAgreement) == KeyUsage.keyAgreement) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(KEY_AGREEMENT_USAGE);
								}
								if ((ku.intValue() & KeyUsage.keyCertSign) == KeyUsage.keyCertSign) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(KEY_CERT_SIGN_USAGE);
								}
								if ((ku.intValue() & KeyUsage.cRLSign) == KeyUsage.cRLSign) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(CRL_SIGN_USAGE);
								}
								if ((ku.intValue() & KeyUsage.encipherOnly) == KeyUsage.encipherOnly) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(ENCIPHER_ONLY_USAGE);
								}
								if ((ku.intValue() & KeyUsage.decipherOnly) == KeyUsage.decipherOnly) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(DECIPHER_ONLY_USAGE);
								}
								
								// When no known bit is set, the text reads "Value: (hex)" so that
								// the value is never just a bare parenthesis.
								if (tmpSb.length() == 0)
									tmpSb.append("Value: ");
								tmpSb.append("(" + StringEncoding.getString(Hex.encode(ku.getBytes())) + ")");
								
								
								rn.setValue(tmpSb.toString());
							}
						else
							if (oid.equals(X509Extensions.BasicConstraints))
							{
								BasicConstraints bsc = new BasicConstraints((ASN1Sequence)tmpObj);
								rn.setValue("" + bsc.toString());
							}
						else
							if (oid.equals(X509Extensions.NameConstraints))
							{
								NameConstraints nameC = new NameConstraints((ASN1Sequence)tmpObj);
								rn.setValue("" + nameC);
							}
						else
							if (oid.equals(X509Extensions.CRLDistributionPoints))
							{
								// Every distribution point contributes child nodes directly to the
								// extension node, so names from several distribution points come
								// out as one flat list of siblings.
								CRLDistPoint distPoint = CRLDistPoint.getInstance(tmpObj);
								DistributionPoint[] dist = distPoint.getDistributionPoints();
								for (int i = 0; i != dist.length; i++)
								{
									DistributionPointName dpn = dist[i].getDistributionPoint();
									
									// A full name may contain several GeneralNames, and each one
									// becomes its own child node.
									if (dpn.getType() == DistributionPointName.FULL_NAME)
									{
										GeneralNames generalNames = GeneralNames.getInstance(dpn.getName().getDERObject());
										for (int j = 0; j < generalNames.getNames().length; j++)
										{
											CertificateExtension rn2 = new CertificateExtension();
											rn.addChild(rn2);
											GeneralName gn = generalNames.getNames()[j];
											DERIA5String str;
											switch (gn.getTagNo())
											{
											case GeneralName.rfc822Name:
												str = DERIA5String.getInstance(gn.getName());
												rn2.setName(RFC822_NAME_TYPE);
												rn2.setValue(str.getString());
												break;
											case GeneralName.dNSName:
												str = DERIA5String.getInstance(gn.getName());
												rn2.setName(DNS_NAME_TYPE);
												rn2.setValue(str.getString());
												break;
											case GeneralName.directoryName:
												// Directory names get a one-line value from the
												// adapter with a false flag, plus one child per name
												// attribute built by toNameEntries. The subject
												// alternative name path passes true instead.
												AsnExtensionAdapter aea = AsnExtensionAdapter.getInstance((Object)gn.getName());
												rn2.setName(DIRECTORY_NAME_TYPE);
												rn2.setValue(aea.toString(false, OID_NAMES));
												rn2.addChildren(toNameEntries(aea));
												break;
											case GeneralName.uniformResourceIdentifier:
												str = DERIA5String.getInstance(gn.getName());
												rn2.setName(URI_NAME_TYPE);
												rn2.setValue(str.getString());
												break;
											default:
												// Other tags are always shown as hex, whatever
												// useHexDump says; for example, a tag 7 entry gives
												// the name "Tag(7)".
												rn2.setName("Tag(" + gn.getTagNo() + ")");
												rn2.setValue(StringEncoding.getString(Hex.encode(gn.getName().getDERObject().getEncoded())));
											}
										}
									}
									else
										if (dpn.getType() == DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER)
										{
											// A name relative to the CRL issuer becomes one child
											// that holds the adapter text and its attribute
											// children.
											CertificateExtension rn2 = new CertificateExtension();
											rn.addChild(rn2);
											rn2.setName(NAME_RELATIVE_TO_CRL_ISSUER_TYPE);
											AsnExtensionAdapter aea = AsnExtensionAdapter.getInstance(dpn.getName().getDERObject());
											rn2.setValue(aea.toString(false, OID_NAMES));
											rn2.addChildren(toNameEntries(aea));
										}
										else {
											CertificateExtension rn2 = new CertificateExtension();
											rn.addChild(rn2);
											// Any other distribution-point name type is labelled
											// "Type(n)" with the hex of its encoding.
											rn2.setName("Type(" + dpn.getType() + ")");
											rn2.setValue(StringEncoding.getString(Hex.encode(dpn.getName().getEncoded())));
										}
								}
						}
						else
							if (oid.equals(X509Extensions.CertificatePolicies))
							{
								// Each policy becomes a child node named "CertificatePolicy" that
								// carries the policy OID. Each of its qualifiers adds a grandchild
								// holding only the qualifier's dotted id, not the qualifier's
								// content.
								DERSequence seq = (DERSequence)tmpObj;
								for (int i = 0; i < seq.size(); i++)
								{
									PolicyInformation pInf = PolicyInformation.getInstance(seq.getObjectAt(i));
									CertificateExtension rn2 = new CertificateExtension(pInf.getPolicyIdentifier());
									rn2.setName("CertificatePolicy");
									rn.addChild(rn2);
									if (pInf.getPolicyQualifiers() != null)
									{
										for (int j = 0; j < pInf.getPolicyQualifiers().size(); j++)
										{
											// Obtiene la información de cada qualifier
											PolicyQualifierInfo pqInfo = PolicyQualifierInfo.getInstance(pInf.getPolicyQualifiers().getObjectAt(j));
											CertificateExtension rn3 = new CertificateExtension();
											rn3.setName("PolicyQualifierId");
											rn3.setValue(pqInfo.getPolicyQualifierId().getId());
											rn2.addChild(rn3);
										}
									}
								}
							}
						else
							if (oid.equals(X509Extensions.AuthorityKeyIdentifier))
							{
								AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(tmpObj);
								rn.setValue(StringEncoding.getString(Hex.encode(aki.getKeyIdentifier())));
							}
						else
							if (oid.equals(X509Extensions.ExtendedKeyUsage))
							{
								ExtendedKeyUsage.getInstance(tmpObj);
								// Each entry of the sequence becomes a child: OIDs become OID
								// nodes that OID_NAMES can name, such as ServerAuth, and any other
								// element is rendered by the hex/dump rule.
								ASN1Sequence tmpDs = (ASN1Sequence)tmpObj;
								for (int j = 0; j < tmpDs.size(); j++)
								{
									DEREncodable objRef = tmpDs.getObjectAt(j);
									if (objRef instanceof DERObjectIdentifier)
									{
										rn.addChild(new CertificateExtension((DERObjectIdentifier)objRef));
									}
									else
									{
										String tmpValue = null;
										if (this.useHexDump)
											tmpValue = StringEncoding.getString(Hex.encode(objRef.getDERObject().getEncoded()));
										else
											tmpValue = ASN1Dump.dumpAsString(objRef);
										rn.addChild(new CertificateExtension(tmpValue));
									}
								}
							}
						else
							if (oid.equals(MiscObjectIdentifiers.netscapeCertType))
							{
								StringBuffer tmpSb = new StringBuffer();
								
								// This uses the same pattern as KeyUsage but with the cert-type
								// bits, and the hex of the bit string goes in parentheses.
								NetscapeCertType nsCert = new NetscapeCertType((DERBitString)tmpObj);
								if ((nsCert.intValue() & NetscapeCertType.sslClient) == NetscapeCertType.sslClient) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(SSL_CLIENT_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.sslServer) == NetscapeCertType.sslServer) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");									
									tmpSb.append(SSL_SERVER_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.smime) == NetscapeCertType.smime) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(SMIME_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.objectSigning) == NetscapeCertType.objectSigning) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(OBJECT_SIGNING_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.reserved) == NetscapeCertType.reserved) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(RESERVED_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.sslCA) == NetscapeCertType.sslCA) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(SSL_CA_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.smimeCA) == NetscapeCertType.smimeCA) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(SMIME_CA_USAGE);
								}
								if ((nsCert.intValue() & NetscapeCertType.objectSigningCA) == NetscapeCertType.objectSigningCA) {
									if (tmpSb.length() != 0)
										tmpSb.append(", ");
									tmpSb.append(OBJECT_SIGNING_CA_USAGE);
								}
								
								// As with KeyUsage, when no known bit is set the text becomes
								// "Value: (hex)".
								if (tmpSb.length() == 0)
									tmpSb.append("Value: ");
								tmpSb.append("(" + StringEncoding.getString(Hex.encode(nsCert.getBytes())) + ")");
								
								rn.setValue(tmpSb.toString());
							}
						else
							if (oid.equals(MiscObjectIdentifiers.netscapeRevocationURL))
							{
								NetscapeRevocationURL tmpURL = new NetscapeRevocationURL((DERIA5String)tmpObj);
								rn.setValue(tmpURL.getString());
							}
						else
							if (oid.equals(MiscObjectIdentifiers.verisignCzagExtension))
							{
								VerisignCzagExtension tmpCzag = new VerisignCzagExtension((DERIA5String)tmpObj);
								rn.setValue(tmpCzag.getString());
							}
						else 
							if (oid.equals(ENTRUST_VERS_INFO))
							{
								// Only the first element of the sequence is read, and it must be a
								// GeneralString. Any other shape throws ClassCastException, and
								// the catch then stores the whole value by the hex/dump rule.
								rn.setValue(((DERGeneralString)((DERSequence)tmpObj).getObjectAt(0)).getString());
							}
						else
							if (oid.equals(PKCSObjectIdentifiers.pkcs_9_at_smimeCapabilities))
							{
								SMIMECapabilities tmpSmime = SMIMECapabilities.getInstance(tmpObj);
								
								// Obtiene todas las capabilities (algoritmos)
								Vector capability = tmpSmime.getCapabilities(null);
								Enumeration en = capability.elements();
								while (en.hasMoreElements())
								{
									SMIMECapability smimeCap = (SMIMECapability)en.nextElement();
									// Each capability becomes a child node keyed by its capability
									// OID. Its parameters, if there are any, become the child's
									// value.
									CertificateExtension tmpR = new CertificateExtension(smimeCap.getCapabilityID());
									rn.addChild(tmpR);
									
									// Ahora foto-chapa los parámetros de la extensión
									DEREncodable dEnc = smimeCap.getParameters();
									String tmpPar = "";
									if (dEnc != null)
									{
										tmpPar = "[";
										if (dEnc instanceof DERInteger)
										{
											// An integer parameter of 128, for example, gives "
											// Parameter: 128]".
											tmpPar = " Parameter: " + ((DERInteger)dEnc).getValue().toString() + "]";
										}
										else
										{
											String tmpValue = null;
											if (this.useHexDump)
												tmpValue = StringEncoding.getString(Hex.encode(dEnc.getDERObject().getEncoded()));
											else
												tmpValue = ASN1Dump.dumpAsString(dEnc);
											tmpPar = " Parameters: " + tmpValue + "]";
										}
									}
									// tmpPar still refers to the same interned "" literal when
									// there are no parameters, so the identity test holds and the
									// child gets a null value instead of an empty one.
									tmpR.setValue((tmpPar == "" ? null : tmpPar));
								}
							}
						else
							if (oid.equals(X509Extensions.AuthorityInfoAccess))
							{
								AuthorityInformationAccess aia = AuthorityInformationAccess.getInstance(tmpObj);
								AccessDescription[] aiaList = aia.getAccessDescriptions();
								for (int i = 0; i < aiaList.length; i++)
								{
									String tmpValue = null;
									DEREncodable dobj = aiaList[i].getAccessLocation().getName();
									// String-typed access locations, such as a URI, are shown as
									// text. Other forms, such as a directory name, follow the
									// hex/dump rule.
									if (dobj instanceof DERString)
									{
										tmpValue = ((DERString)dobj).getString();
									}
									else 
									{
										if (this.useHexDump)
											tmpValue = StringEncoding.getString(Hex.encode(dobj.getDERObject().getEncoded()));
										else
											tmpValue = ASN1Dump.dumpAsString(dobj);
									}
									// Each access description becomes a child keyed by its access
									// method OID, which OID_NAMES shows as OCSP or CAIssuers for
									// the two usual methods.
									CertificateExtension tmpR = new CertificateExtension(aiaList[i].getAccessMethod());
									tmpR.setValue(tmpValue);
									rn.addChild(tmpR);
								}
							}
						else
							if (oid.equals(BIOMETRIC_INFO))
							{
								DERSequence tmpDse = (DERSequence)tmpObj;
								for (int i = 0; i < tmpDse.size(); i++)
								{
									BiometricData tmpBiometric = new BiometricData((ASN1Sequence)tmpDse.getObjectAt(i));
									TypeOfBiometricData tBiomData = tmpBiometric.getTypeOfBiometricData();
									
									CertificateExtension tmpR = new CertificateExtension();
									rn.addChild(tmpR);
									tmpR.setName("BiometricData");
									// A missing biometric type leaves the value as an empty
									// string. Predefined types other than handwritten signature
									// and picture are shown by their integer code.
									String tmpValue = "";
									if (tBiomData != null) {
										tmpValue = "";
										if (tBiomData.isPredefined()) {
											if (tBiomData.getPredefinedBiometricType() == TypeOfBiometricData.HANDWRITTEN_SIGNATURE)
												tmpValue += "HANDWRITTEN SIGNATURE";
											else
												if (tBiomData.getPredefinedBiometricType() == TypeOfBiometricData.PICTURE)
													tmpValue += "PICTURE";
												else
													tmpValue += tBiomData.getPredefinedBiometricType();
										} else 
											tmpValue += tBiomData.getBiometricDataOid();
									}
									tmpR.setValue(tmpValue);
									
									AlgorithmIdentifier algId = tmpBiometric.getHashAlgorithm();
									byte[] value = tmpBiometric.getBiometricDataHash().getOctets();
									// The grandchild is keyed by the hash algorithm OID and holds
									// the hex of the biometric data hash.
									tmpR.addChild(new CertificateExtension(algId.getObjectId(), StringEncoding.getString(Hex.encode(value))));
								}
								
							}
						else
							if (oid.equals(QC_STATEMENTS))
							{
								DERSequence tmpDse = (DERSequence)tmpObj;
								for (int i = 0; i < tmpDse.size(); i++)
								{
									QCStatement tmpQc = QCStatement.getInstance(tmpDse.getObjectAt(i));
									
									// Each statement becomes a child named "QCStatement" that
									// carries the statement OID. Its value is the whole statement,
									// id included, rendered by the hex/dump rule.
									CertificateExtension tmpR = new CertificateExtension(tmpQc.getStatementId());
									rn.addChild(tmpR);
									tmpR.setName("QCStatement");
									
									String tmpValue = null;
									if (this.useHexDump)
										tmpValue = StringEncoding.getString(Hex.encode(tmpQc.getEncoded()));
									else
										tmpValue = ASN1Dump.dumpAsString(tmpQc);
									tmpR.setValue(tmpValue);
								}
							}
						else
							if (oid.equals(X509Extensions.PrivateKeyUsagePeriod))
							{
								// Both tagged times must sit at positions 0 and 1. With fewer
								// elements, getObjectAt throws and the catch stores the whole
								// extension instead of the two dates.
								DERSequence tmpDse = (DERSequence)tmpObj;
								
								// The true argument reads each time as explicitly tagged, so the
								// GeneralizedTime is taken from inside its tag.
								DERGeneralizedTime notBefore = DERGeneralizedTime.getInstance((DERTaggedObject)tmpDse.getObjectAt(0), true);
								DERGeneralizedTime notAfter = DERGeneralizedTime.getInstance((DERTaggedObject)tmpDse.getObjectAt(1), true);
								rn.addChild(new CertificateExtension("NotBefore", formatDate(notBefore.getDate())));
								rn.addChild(new CertificateExtension("NotAfter", formatDate(notAfter.getDate())));
							}
						else
							if (oid.equals(X509Extensions.SubjectAlternativeName))
							{
								// Each GeneralName becomes a child in encoding order. Directory
								// names here use the adapter's true flag, unlike the
								// distribution-point path.
								GeneralNames generalNames = GeneralNames.getInstance((DERSequence)tmpObj);
								for (int j = 0; j < generalNames.getNames().length; j++)
								{
									CertificateExtension rn2 = new CertificateExtension();
									rn.addChild(rn2);
									GeneralName gn = generalNames.getNames()[j];
									switch (gn.getTagNo())
									{
									case GeneralName.rfc822Name:
										rn2.setName(RFC822_NAME_TYPE);
										rn2.setValue(DERIA5String.getInstance(gn.getName()).getString());
										break;
									case GeneralName.dNSName:
										rn2.setName(DNS_NAME_TYPE);
										rn2.setValue(DERIA5String.getInstance(gn.getName()).getString());
										break;
									case GeneralName.directoryName:
										AsnExtensionAdapter aea = AsnExtensionAdapter.getInstance((Object)gn.getName());
										rn2.setName(DIRECTORY_NAME_TYPE);
										rn2.setValue(aea.toString(true, OID_NAMES));
										rn2.addChildren(toNameEntries(aea));
										break;
									case GeneralName.uniformResourceIdentifier:
									{
										rn2.setName(URI_NAME_TYPE);
										rn2.setValue(DERIA5String.getInstance(gn.getName()).getString());
										break;
									}
									case GeneralName.otherName:
									{
										rn2.setName(OTHER_NAME_TYPE);
										
										DEREncodable de = gn.getName();
										// Only the NT principal name form, an OID followed by a
										// tagged UTF8String, is read as text. Other forms use
										// the hex or dump rule.
										boolean otherName = true;
										if (((DERSequence)de).getObjectAt(0) instanceof DERObjectIdentifier) {
											DERObjectIdentifier oid2 = (DERObjectIdentifier)(((DERSequence)de).getObjectAt(0));
											if (NT_PRINCIPAL_NAME.equals(oid2)) {
												// The second element of the sequence must be a
												// tagged object that wraps a UTF8String. Any other
												// layout throws here, and the catch replaces this
												// extension's value with the dump of the whole
												// extension.
												rn2.setValue(((DERUTF8String)((DERTaggedObject)(((DERSequence)de).getObjectAt(1))).getObject()).getString());
												otherName = false;
											}
										}
										
										if (otherName)
											rn2.setValue(this.useHexDump ? StringEncoding.getString(Hex.encode(gn.getName().getDERObject().getEncoded())) : ASN1Dump.dumpAsString(gn.getName()));
										break;
									}
									default:
										rn2.setName("Other(tag " + gn.getTagNo() + ")");
										// Unlisted tags are labelled "Other(tag n)"; a tag 7 entry
										// gives "Other(tag 7)". Unlike the distribution-point
										// default, this path honours useHexDump.
										rn2.setValue(this.useHexDump ? StringEncoding.getString(Hex.encode(gn.getName().getDERObject().getEncoded())) : ASN1Dump.dumpAsString(gn.getName()));
									}
								}
							}
						else
							if (oid.equals(CERTSRV_CA_VERSION))
							{
								String tmpValue = null;
								if (this.useHexDump)
									tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
								else
									tmpValue = ASN1Dump.dumpAsString(tmpObj);
								rn.setValue(tmpValue);
							}
						else
							if (oid.equals(X509Extensions.SubjectDirectoryAttributes))
							{
								// Each attribute is expected as SEQUENCE { OID, SET }, and only
								// the first value in the set is shown. Times are formatted with
								// formatDate, integers are shown in decimal, strings as text, and
								// anything else by the hex/dump rule.
								DERSequence seqs = (DERSequence)tmpObj;
								for (int i = 0; i < seqs.size(); i++)
								{
									DEREncodable de = seqs.getObjectAt(i);
									if (de instanceof DERSequence) {
										try {
											DERObjectIdentifier oi = (DERObjectIdentifier)((DERSequence)de).getObjectAt(0);
											DEREncodable de2 = ((DERSet)((DERSequence)de).getObjectAt(1)).getObjectAt(0);
											String tmpVal = null;
											if (de2 instanceof DERGeneralizedTime)
												tmpVal = formatDate(((DERGeneralizedTime)de2).getDate());
											else
												if (de2 instanceof DERInteger)
													tmpVal = ((DERInteger)de2).getValue().toString();
												else
													if (de2 instanceof DERString)
														tmpVal = ((DERString)de2).getString();
													else {
														if (this.useHexDump)
															tmpVal = StringEncoding.getString(Hex.encode(de2.getDERObject().getEncoded()));
														else
															tmpVal = ASN1Dump.dumpAsString(de2);
													}
											rn.addChild(new CertificateExtension(oi, tmpVal)); 
										}
										catch (Exception e1)
										{
											// The fallback encodes tmpObj, the whole attribute
											// sequence, so one attribute that can't be read adds a
											// child holding every attribute.
											String tmpValue = null;
											if (this.useHexDump)
												tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
											else
												tmpValue = ASN1Dump.dumpAsString(tmpObj);
											rn.addChild(new CertificateExtension(tmpValue));
										}
									} else {
										String tmpValue = null;
										if (this.useHexDump)
											tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
										else
											tmpValue = ASN1Dump.dumpAsString(tmpObj);
										rn.addChild(new CertificateExtension(tmpValue));
									}
								}
							}
						else
							if (oid.equals(OLD_AUTHORITY_KEY_ID))
							{
								String tmpValue = null;
								if (this.useHexDump)
									tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
								else
									tmpValue = ASN1Dump.dumpAsString(tmpObj);
								rn.setValue(tmpValue);
							}
							else if (oid.equals(FNMT_TIPO_CERTIFICADO)) {
								// The value must decode to a string type. Anything else throws
								// ClassCastException, and the catch stores the hex/dump of the
								// whole value.
								rn.setValue(((DERString)tmpObj).getString());
							}
						else if (oid.equals(PERSONAL_DATA_INFO)) {
							
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
							
						} else if (oid.equals(MiscObjectIdentifiers.netscapeCertComment)) {
							rn.setValue(((DERString)tmpObj).getString());
						} else if (oid.equals(MiscObjectIdentifiers.netscapeBaseURL)) {
							rn.setValue(((DERString)tmpObj).getString());
						} else if (oid.equals(MiscObjectIdentifiers.netscapeCApolicyURL)) {
							rn.setValue(((DERString)tmpObj).getString());
						} else if (oid.equals(PRIV_KEY_EXPORTABLE)) {
							rn.setValue(((DERString)tmpObj).getString());
						}
						else if (oid.equals(AsnExtensionAdapter.COMMON_NAME)) {
							// This path is for an extension whose OID equals the adapter's
							// common-name attribute OID; its value is read as a plain string.
							rn.setValue(((DERString)tmpObj).getString());
						}
						else if (oid.equals(X509Extensions.PolicyConstraints)) {
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
						}
						else if (oid.equals(PRIMARY_KEY_USAGE_RESTRICTION)) {
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
						}
						else if (oid.equals(HASHED_ROOT_KEY)) {
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
						}
						else if (oid.equals(OLD_BASIC_CONSTRAINTS)) {
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
						}
						else if (oid.equals(ENROLL_CERTTYPE_EXTENSION)) {
							rn.setValue(((DERString)tmpObj).getString());
						}
						else if (oid.getId().startsWith("1.3.6.1.4.1.18332")) {
							// Extensiones propietarias
							String tmpValue = null;
							if (tmpObj instanceof DERString)
								tmpValue = ((DERString)tmpObj).getString();
							else if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							rn.setValue(tmpValue);
						}
					}
					catch (Exception ex)
					{
						// Lo añade tal cual
						try
						{
							String tmpValue = null;
							if (this.useHexDump)
								tmpValue = StringEncoding.getString(Hex.encode(tmpObj.getEncoded()));
							else
								tmpValue = ASN1Dump.dumpAsString(tmpObj);
							
							rn.setValue(tmpValue);
						}
						catch (Exception ex2)
						{
							// This asterisk string is the last resort, used when even the hex/dump
							// of the parsed object fails.
							rn.setValue("***************");
						}
					}
				}
			}
			
			
			// Guarda todas las extensiones en el array
			this.extensions = (CertificateExtension[])listaExtensiones.toArray(new CertificateExtension[listaExtensiones.size()]);
		}
		return this.extensions;
	}
	
	/**
	 * A partir de un AsnExtensionAdapter devuelve un array de nodos CertificateExtension con los datos en formato de árbol.
	 * @param na los datos a transformar.
	 * @return las entradas.
	 */
	public static CertificateExtension[] toNameEntries(AsnExtensionAdapter na)
	{
		// The OID and value vectors are paired by index, so every value must be a String and the
		// two vectors must be the same length. An adapter with no attributes gives an empty array.
		Vector v1 = na.getOIDs();
		Vector v2 = na.getValues();
		CertificateExtension[] ret = new CertificateExtension[v1.size()];
		for (int i = 0; i < v1.size(); i++)
		{
			DERObjectIdentifier nameOid = (DERObjectIdentifier)v1.elementAt(i);
			String nameValue = (String)v2.elementAt(i);
			ret[i] = new CertificateExtension(nameOid, nameValue);
		}
		return ret;
	}
	
	/**
	 * Devuelve el valor del primer atributo del nombre distinguido con el OID indicado.
	 * @param na el asn1 extension adapter.
	 * @param name el OID del atributo.
	 * @return el valor del atributo, o null si no existe.
	 */
	/**
	 * Same as findNameValue.
	 */
	public static String getValue(AsnExtensionAdapter na, DERObjectIdentifier name)
	{
		// This passes the call straight to findNameValue, so it too returns the first match or
		// null.
		return findNameValue(na, name);
	}

	/**
	 * The scan is linear and stops at the first matching OID. With two attributes of the same
	 * type, only the earlier one in the name is returned, and null comes back when none match.
	 */
	public static String findNameValue(AsnExtensionAdapter na, DERObjectIdentifier name)
	{
		Vector v1 = na.getOIDs();
		Vector v2 = na.getValues();
		for (int i = 0; i < v1.size(); i++)
		{
			DERObjectIdentifier nameOid = (DERObjectIdentifier)v1.elementAt(i);
			if (nameOid.equals(name))
				return (String)v2.elementAt(i);
		}
		return null;
	}
	
	/**
	 * The table is built once. Callers receive a clone, so their changes don't reach the cache.
	 * IOException comes from reading extension values and can leave a partly filled table behind
	 * in the cache.
	 */
	public Hashtable getSubjectAttributes() throws IOException
	{
		if (subjectAttributes == null) {
			subjectAttributes = new Hashtable();
			
			// Miro si es de tipo entidad
			AsnExtensionAdapter naSubj = AsnExtensionAdapter.getInstance(this.certificate.getSubject().getDERObject());
			String tmpValue = findNameValue(naSubj, AsnExtensionAdapter.COMMON_NAME);
			boolean addedAlternative = false;
			// A common name containing " - NIF " is taken as structured text and parsed directly.
			// A common name that has the marker but starts with neither prefix sets the flag and
			// adds nothing.
			if (tmpValue != null && tmpValue.indexOf(" - NIF ") != -1) {
				// Los datos se leen del subject
				addedAlternative = true;
				// For a citizen name such as "NOMBRE A B - NIF X1", IDENTIDAD becomes "A B" and
				// NIF becomes "X1".
				if (tmpValue.startsWith(GIVEN_NAME_ES_KEY + " ")) {
					// Es ciudadano
					String part = substringBetween(tmpValue, GIVEN_NAME_ES_KEY + " ", " - NIF ");
					subjectAttributes.put(IDENTITY_KEY, "" + part);
					part = substringBetween(tmpValue, " - NIF ", null);
					subjectAttributes.put(NIF_KEY, "" + part);
				}
				else if (tmpValue.startsWith(ENTITY_KEY + " ")) {
					// Es una organización
					String part = substringBetween(tmpValue, ENTITY_KEY + " ", " - CIF ");
					subjectAttributes.put(ENTITY_KEY, part);
					part = substringBetween(tmpValue, " - CIF ", " - " + GIVEN_NAME_ES_KEY + " ");
					subjectAttributes.put(CIF_KEY, part);
					part = substringBetween(tmpValue, GIVEN_NAME_ES_KEY + " ", " - NIF ");
					subjectAttributes.put(IDENTITY_KEY, part);
					part = substringBetween(tmpValue, " - NIF ", null);
					subjectAttributes.put(NIF_KEY, part);
				}
			}
			else
			{
				// Without the marker, the subject must have a common name, surname, given name and
				// tax id before any attribute is stored.
				String tmpValue2 = findNameValue(naSubj, AsnExtensionAdapter.SURNAME);
				String tmpValue3 = findNameValue(naSubj, AsnExtensionAdapter.GIVEN_NAME);
				String tmpValue4 = findNameValue(naSubj, AsnExtensionAdapter.TAX_ID);
				if (tmpValue != null && tmpValue2 != null && tmpValue3 != null && tmpValue4 != null) {
					addedAlternative = true;
					
					Vector v1 = null;
					Vector v2 = null;
					
					// Miro si el subject tiene el NIF del responsable
					if (findNameValue(naSubj, NIF_RESPONSABLE_ID) != null)
					{
						v1 = naSubj.getOIDs();
						v2 = naSubj.getValues();
						
						for (int i = 0; i < v1.size(); i++)
						{
							DERObjectIdentifier nameOid = (DERObjectIdentifier)v1.elementAt(i);
							if (nameOid.equals(AsnExtensionAdapter.COMMON_NAME))
								subjectAttributes.put(ENTITY_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.SURNAME))
								subjectAttributes.put(SURNAMES_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.GIVEN_NAME))
								subjectAttributes.put(GIVEN_NAME_ES_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.TAX_ID))
								subjectAttributes.put(CIF_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(CertificateNames.NIF_RESPONSABLE_ID))
								subjectAttributes.put(NIF_KEY, (String)v2.elementAt(i));
						}
						
						String name = (String)subjectAttributes.get(GIVEN_NAME_ES_KEY);
						String surnames = (String)subjectAttributes.get(SURNAMES_KEY);
						// With surnames "A B" and name "C", IDENTIDAD becomes "A B C".
						if (name != null && surnames != null)
							subjectAttributes.put(IDENTITY_KEY, surnames + " " + name);
					}
					else {
						// Sin NIF del responsable: nombre, apellidos y NIF del subject
						v1 = naSubj.getOIDs();
						v2 = naSubj.getValues();
	
						for (int i = 0; i < v1.size(); i++)
						{
							DERObjectIdentifier nameOid = (DERObjectIdentifier)v1.elementAt(i);
							if (nameOid.equals(AsnExtensionAdapter.COMMON_NAME))
								subjectAttributes.put(IDENTITY_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.SURNAME))
								subjectAttributes.put(SURNAMES_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.GIVEN_NAME))
								subjectAttributes.put(GIVEN_NAME_ES_KEY, (String)v2.elementAt(i));
							else if (nameOid.equals(AsnExtensionAdapter.TAX_ID))
								subjectAttributes.put(NIF_KEY, (String)v2.elementAt(i));
						}
					}
				}
			}
			X509Extensions extensionBloc = this.certificate.getTBSCertificate().getExtensions();
			// Extensions are read only when one of the subject layouts matched. Otherwise the
			// table stays empty.
			if (addedAlternative && extensionBloc != null) {
				// Extensión del alternative name
				X509Extension ext = extensionBloc.getExtension(X509Extensions.SubjectAlternativeName);
				if (ext != null) {
					byte[] octs = ext.getValue().getOctets();
					ByteArrayInputStream bIn = new ByteArrayInputStream(octs);
					ASN1InputStream dIn = new ASN1InputStream(bIn);
					
					GeneralNames generalNames = GeneralNames.getInstance((DERSequence)dIn.readObject());
					for (int i = 0; i < generalNames.getNames().length; i++)
					{
						DERIA5String str;
						GeneralName gn = generalNames.getNames()[i];
						switch (gn.getTagNo())
						{
						case GeneralName.rfc822Name:
		                    str = DERIA5String.getInstance(gn.getName());
							// Each rfc822 name overwrites EMAIL, so with several the last one is
							// kept. Other GeneralName tags are ignored.
							subjectAttributes.put(EMAIL_NAME, str.getString());
							break;
						case GeneralName.directoryName:
						{
							AsnExtensionAdapter naAltSubj = AsnExtensionAdapter.getInstance((Object)gn.getName());
							Vector v1 = naAltSubj.getOIDs();
							Vector v2 = naAltSubj.getValues();
							for (int j = 0; j < v1.size(); j++)
							{
								DERObjectIdentifier nameOid = (DERObjectIdentifier)v1.elementAt(j);
								// This runs after the subject parsing, so a NIF found in the
								// directory name replaces the NIF taken from the subject.
								if (nameOid.equals(CertificateNames.NAME_ID))
									subjectAttributes.put(GIVEN_NAME_KEY, (String)v2.elementAt(j));
								else if (nameOid.equals(CertificateNames.SURNAME1_ID))
									subjectAttributes.put(SURNAME1_NAME, (String)v2.elementAt(j));
								else if (nameOid.equals(CertificateNames.SURNAME2_ID))
									subjectAttributes.put(SURNAME2_NAME, (String)v2.elementAt(j));
								else if (nameOid.equals(CertificateNames.NIF_ID))
									subjectAttributes.put(NIF_KEY, (String)v2.elementAt(j));
							}
							break;
						}
						default:
							break;
						}
					}
				}
				
				// Extensión FNMTTipoCertificado
				ext = extensionBloc.getExtension(FNMT_TIPO_CERTIFICADO);
				if (ext != null) {
					byte[] octs = ext.getValue().getOctets();
					ByteArrayInputStream bIn = new ByteArrayInputStream(octs);
					ASN1InputStream dIn = new ASN1InputStream(bIn);
					// The value must be a string type. Any other type throws ClassCastException
					// from this method, since nothing here catches it.
					String certFnmtType = ((DERString)dIn.readObject()).getString();
					subjectAttributes.put(FNMT_CERT_TYPE_NAME, certFnmtType);
				}
				
				// Extensión FECHA_NACIMIENTO
				ext = extensionBloc.getExtension(X509Extensions.SubjectDirectoryAttributes);
				if (ext != null) {
					byte[] octs = ext.getValue().getOctets();
					ByteArrayInputStream bIn = new ByteArrayInputStream(octs);
					ASN1InputStream dIn = new ASN1InputStream(bIn);
					DERSequence seqs = (DERSequence)dIn.readObject();
					for (int i = 0; i < seqs.size(); i++)
					{
						DEREncodable de = seqs.getObjectAt(i);
						if (de instanceof DERSequence) {
							try {
								DERObjectIdentifier oi = (DERObjectIdentifier)((DERSequence)de).getObjectAt(0);
								// Only the DateOfBirth attribute is used, and only when it holds a
								// GeneralizedTime. It is stored formatted by formatDate.
								if (oi.equals(DATE_OF_BIRTH)) {
									DEREncodable de2 = ((DERSet)((DERSequence)de).getObjectAt(1)).getObjectAt(0);
									String tmpVal = null;
									if (de2 instanceof DERGeneralizedTime) {
										tmpVal = formatDate(((DERGeneralizedTime)de2).getDate());
										subjectAttributes.put(BIRTH_DATE_NAME, tmpVal);
									}
								}
							}
							catch (Exception e1)
							{
							}
						}
					}
				}
			}
		}
		
		// Devuelve una copia de la tabla
		return (Hashtable)this.subjectAttributes.clone();
	}
	
	/**
	 * Returns the text after the first open and before the next close. A null or empty open starts
	 * at 0, and a null or empty close runs to the end. For ("NOMBRE A - NIF 1", "NOMBRE ", " - NIF
	 * "), start is 7 and end is 8, which gives "A".
	 */
	public static String substringBetween(String s, String open, String close)
	{
		int pos1 = 0;
		int pos2 = 0;
		if (s == null)
			return null;
		int start = 0;
		if (open != null && open.length() != 0)
		{
			start = s.indexOf(open);
			// If the opening marker is absent, the result is null, not the whole string.
			if (start == -1)
				return null;
			else
				start = start + open.length();
		}
		int end = 0;
		if (close == null || close.length() == 0)
			end = s.length();
		else
			end = s.indexOf(close, start);
		if (end == -1)
			return null;
		if (start <= end)
			return s.substring(start, end);
		else
			return "";
	}
	
	public static String formatDate(Date dt)
	{
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe. With the zone set to GMT, the epoch formats as "1970-01-01T00:00:00Z".
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(dt);
	}
	
	public static boolean hasReasonCode(X509CRLEntry entry)
	{
		// Tests only whether the entry carries the ReasonCode extension; its content is not read.
		if (entry.getExtensionValue(X509Extensions.ReasonCode.getId()) == null)
			return false;
		else
			return true;
	}
	
	public static int getReasonCode(X509CRLEntry entry)
	{
        byte[] extBytes = entry.getExtensionValue(X509Extensions.ReasonCode.getId());
        // Callers should check hasReasonCode first, because an entry without the extension makes
        // this throw IllegalStateException.
        if (extBytes == null) throw new IllegalStateException("attempt to get a reason where none is available");

		try
        {
			// fromExtensionValue unwraps the OCTET STRING that getExtensionValue returns, and the
			// enumerated value inside it is the reason. A failure while parsing returns -1, which
			// describeReason shows as "(-1)Without reason".
			return new CRLReason(DEREnumerated.getInstance(X509ExtensionUtil.fromExtensionValue(extBytes))).getValue().intValue();
        }
        catch (IOException ioe)
        {
        	return -1;
        }
		catch (RuntimeException e1)
		{
			return -1;
		}
	}
	
	/**
	 * Same text as describeReason, for the reason of an OCSP revoked status.
	 */
	public static String getRevocationReasonName(int reasonCode)
	{
		return describeReason(reasonCode);
	}

	public static String describeReason(int reasonCode)
	{
        // The text is the code in parentheses followed by its name: 1 gives "(1)keyCompromise",
        // while 7, which no CRLReason constant uses, falls to the default "(7)Unknow reason".
        switch (reasonCode)
        {
        case CRLReason.aACompromise:
        	return "(" + reasonCode + ")aACompromise";
        case CRLReason.affiliationChanged:
        	return "(" + reasonCode + ")affiliationChanged";
        case CRLReason.cACompromise:
        	return "(" + reasonCode + ")cACompromise";
        case CRLReason.certificateHold:
        	return "(" + reasonCode + ")certificateHold";
        case CRLReason.cessationOfOperation:
        	return "(" + reasonCode + ")cessationOfOperation";
        case CRLReason.keyCompromise:
        	return "(" + reasonCode + ")keyCompromise";
        case CRLReason.privilegeWithdrawn:
        	return "(" + reasonCode + ")privilegeWithdrawn";
        case CRLReason.removeFromCRL:
        	return "(" + reasonCode + ")removeFromCRL";
        case CRLReason.superseded:
        	return "(" + reasonCode + ")superseded";
        case CRLReason.unspecified:
        	return "(" + reasonCode + ")unspecified";
        case -1:
        	return "(" + reasonCode + ")Without reason";
        default:
        	return "(" + reasonCode + ")Unknow reason";
        }
	}
}
