/*
 * Builds CMS and CAdES attributes as BouncyCastle Attribute objects, each pairing an
 * attribute-type OID with a DER SET around a single value. That value can come from raw DER bytes,
 * strings, certificates or ready-made library structures. Convenience methods whose names end in
 * FromBytes, FromStrings, FromValues or FromQualifiers turn plain Java inputs into library
 * structures, then delegate to a companion method that only does the wrapping. Two helpers copy an
 * existing AttributeTable into a new DERSet and append one more attribute. Static initializers
 * fill four OID-to-label tables once at class load. oidDisplayName searches those tables, then
 * three outside symbol tables, to turn a dotted OID into a readable label.
 */
package com.sydenor.dsp.module.motor.asn1;

import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import com.sydenor.dsp.module.motor.asn1.ets.ContentIdentifierEntry;
import com.sydenor.dsp.module.motor.asn1.ets.ValidationHashes;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.AsnExtensionAdapter;
import com.sydenor.dsp.module.motor.certificates.CertificateNames;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.CommitmentTypeQualifier;
import org.bouncycastle.asn1.esf.OtherHashAlgAndValue;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.esf.SigPolicyQualifiers;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.esf.SignerAttribute;
import org.bouncycastle.asn1.esf.SignerLocation;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.ess.ContentIdentifier;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Utility class used to create CAdES signed attributes.
 */
public class CAdESAttributes {
    /**
     * Shared logger for the debug traces written by the certificate builders and the two
     * attribute-appending helpers; the messages are in Spanish.
     */
    private static final Log logger = LogFactory.getLog();

    /**
     * Kept as a dotted String rather than an OID object, so ocspNonceAttr converts it on every
     * call; cmsOidNames registers the same dotted value under its own label.
     */
    public static final String ocspNonceOid = "1.3.6.1.5.5.7.48.1.2";


    /**
     * Prefix of the authenticated-attribute arc used to derive contentReferenceOid. It is not
     * final, but in this class it is read only while the static fields below are initialized, so
     * changing it later does not alter those OIDs.
     */
    static String aaOidBase = "1.2.840.113549.1.9.16.2";

    /**
     * Appending ".10" to aaOidBase gives "1.2.840.113549.1.9.16.2.10". Both content-reference
     * builders use it as the attribute type, and cadesOidNames gives it a label.
     */
    public static final DERObjectIdentifier contentReferenceOid = new DERObjectIdentifier(aaOidBase + ".10");

    /**
     * Attribute type written by descriptionAttr and labelled "description" in cmsOidNames.
     */
    public static final DERObjectIdentifier descriptionOid = new DERObjectIdentifier("2.5.4.13");

    /**
     * Registered in cadesOidNames under id_aa_ets_archiveTimestampV3, so oidDisplayName can name
     * it.
     */
    public static final DERObjectIdentifier archiveTimestampV3Oid = new DERObjectIdentifier("0.4.0.1733.2.4");

    /**
     * With this attribute it is possible to reference previous ArchiveTimeStamp type attributes
     * without being obliged to include their content within the latest TimeStamp attribute.
     * It will help reduce the overall space needed for the ES-A.
     */
    public static final DERObjectIdentifier atsHashIndexOid = new DERObjectIdentifier("0.4.0.1733.2.5");


    /**
     * Prefix of the revocation-info arc; the two OIDs below append ".2" and ".4" to it.
     */
    static final String riOidBase = "1.3.6.1.5.5.7.16";  //revocation info

    /**
     * Resolves to "1.3.6.1.5.5.7.16.2" and is labelled id_ri_ocsp_response in cadesOidNames.
     */
    public static final DERObjectIdentifier ocspResponseOid = new DERObjectIdentifier(riOidBase + ".2");

    /**
     * OID for an object of type CRL, using ASN/DER encoding.
     */
    public static final DERObjectIdentifier otherRevocationInfoOid = new DERObjectIdentifier(riOidBase + ".4");

    /**
     * Raw Hashtable mapping dotted OID strings to display labels. Both static blocks add to it,
     * and oidDisplayName reads it as its second table, after pkcsOidNames.
     */
    protected static Hashtable cadesOidNames = new Hashtable();
    static {
        // Keys must be the plain dotted form, exactly as oidDisplayName receives it, or the lookup
        // misses.
        cadesOidNames.put("1.2.840.113549.1.9.16.2.48", "id_aa_ets_archiveTimestamp");

        cadesOidNames.put("1.2.840.113549.1.9.16.2.21", "id_aa_ets_certificateRefs");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.23", "id_aa_ets_certValues");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.25", "id_aa_ets_escTimeStamp");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.22", "id_aa_ets_revocationRefs");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.24", "id_aa_ets_revocationValues");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.26", "time_stamped_certs_crls_references");

        cadesOidNames.put("1.2.840.113549.1.9.16.2.44", "id_aa_ets_attrCertificateRefs");
        cadesOidNames.put("1.2.840.113549.1.9.16.2.45", "id_aa_ets_attrRevocationRefs");

        // These entries call getId() on the static OID fields declared above. Static
        // initialization runs in textual order, so those fields are already built at this point;
        // moving their declarations below this block would leave them null and make getId() throw
        // a NullPointerException.
        cadesOidNames.put(contentReferenceOid.getId(), "id_aa_ets_contentReference");
        cadesOidNames.put(archiveTimestampV3Oid.getId(), "id_aa_ets_archiveTimestampV3");
        cadesOidNames.put(atsHashIndexOid.getId(), "id_aa_ets_ATSHashIndex");
        cadesOidNames.put(ocspResponseOid.getId(), "id_ri_ocsp_response");
    }

    /**
     * Labels for CMS content types plus two extra OIDs; oidDisplayName consults this table third.
     */
    protected static Hashtable cmsOidNames = new Hashtable();
    /**
     * Unlike its siblings, this table is created inside the static block below rather than at its
     * declaration. Either way it exists before any method can run, because class initialization
     * finishes first.
     */
    protected static Hashtable ocspOidNames;
    /**
     * The largest table, covering PKCS algorithm, content-type and attribute OIDs. oidDisplayName
     * checks it first, so when an OID is also in another table, the label here wins.
     */
    protected static Hashtable pkcsOidNames = new Hashtable();
    static {
        cmsOidNames.put(CMSObjectIdentifiers.data.getId(), "data");
        cmsOidNames.put(CMSObjectIdentifiers.signedData.getId(), "signedData");
        cmsOidNames.put(CMSObjectIdentifiers.envelopedData.getId(), "envelopedData");
        cmsOidNames.put(CMSObjectIdentifiers.signedAndEnvelopedData.getId(), "signedAndEnvelopedData");
        cmsOidNames.put(CMSObjectIdentifiers.digestedData.getId(), "digestedData");
        cmsOidNames.put(CMSObjectIdentifiers.encryptedData.getId(), "encryptedData");
        cmsOidNames.put(CMSObjectIdentifiers.compressedData.getId(), "compressedData");

        // Same dotted value as ocspNonceOid. Because cmsOidNames is searched before ocspOidNames,
        // attributes from ocspNonceAttr display with this label unless pkcsOidNames or
        // cadesOidNames holds the OID.
        cmsOidNames.put("1.3.6.1.5.5.7.48.1.2", "configInternalNonceAttr");

        cmsOidNames.put(descriptionOid.getId(), "description");
    
        ocspOidNames = new Hashtable();
        // Keys come straight from the library OCSP constants, so they match the strings getId()
        // produces; oidDisplayName consults this table fourth.
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp.getId(), "id_pkix_ocsp");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_basic.getId(), "id_pkix_ocsp_basic");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce.getId(), "id_pkix_ocsp_nonce");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_crl.getId(), "id_pkix_ocsp_crl");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_response.getId(), "id_pkix_ocsp_response");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_nocheck.getId(), "id_pkix_ocsp_nocheck");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_archive_cutoff.getId(), "id_pkix_ocsp_archive_cutoff");
        ocspOidNames.put(OCSPObjectIdentifiers.id_pkix_ocsp_service_locator.getId(), "id_pkix_ocsp_service_locator");

        // Keys are read from library constants rather than typed as literals, so they always equal
        // the dotted strings the library itself produces.
        pkcsOidNames.put(PKCSObjectIdentifiers.rsaEncryption.getId(), "rsaEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.md2WithRSAEncryption.getId(), "md2WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.md4WithRSAEncryption.getId(), "md4WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.md5WithRSAEncryption.getId(), "md5WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), "sha1WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.srsaOAEPEncryptionSET.getId(), "srsaOAEPEncryptionSET");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_RSAES_OAEP.getId(), "id_RSAES_OAEP");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_mgf1.getId(), "id_mgf1");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_pSpecified.getId(), "id_pSpecified");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_RSASSA_PSS.getId(), "id_RSASSA_PSS");
        pkcsOidNames.put(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), "sha256WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId(), "sha384WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId(), "sha512WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId(), "sha224WithRSAEncryption");
        pkcsOidNames.put(PKCSObjectIdentifiers.dhKeyAgreement.getId(), "dhKeyAgreement");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC.getId(), "pbeWithMD2AndDES_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC.getId(), "pbeWithMD2AndRC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC.getId(), "pbeWithMD5AndDES_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC.getId(), "pbeWithMD5AndRC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC.getId(), "pbeWithSHA1AndDES_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC.getId(), "pbeWithSHA1AndRC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_PBES2.getId(), "id_PBES2");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_PBKDF2.getId(), "id_PBKDF2");
        pkcsOidNames.put(PKCSObjectIdentifiers.des_EDE3_CBC.getId(), "des_EDE3_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.RC2_CBC.getId(), "RC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.md2.getId(), "md2");
        pkcsOidNames.put(PKCSObjectIdentifiers.md4.getId(), "md4");
        pkcsOidNames.put(PKCSObjectIdentifiers.md5.getId(), "md5");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_hmacWithSHA1.getId(), "id_hmacWithSHA1");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_hmacWithSHA224.getId(), "id_hmacWithSHA224");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_hmacWithSHA256.getId(), "id_hmacWithSHA256");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_hmacWithSHA384.getId(), "id_hmacWithSHA384");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_hmacWithSHA512.getId(), "id_hmacWithSHA512");
        pkcsOidNames.put(PKCSObjectIdentifiers.data.getId(), "data");
        pkcsOidNames.put(PKCSObjectIdentifiers.signedData.getId(), "signedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.envelopedData.getId(), "envelopedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.signedAndEnvelopedData.getId(), "signedAndEnvelopedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.digestedData.getId(), "digestedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.encryptedData.getId(), "encryptedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_emailAddress.getId(), "pkcs_9_at_emailAddress");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_unstructuredName.getId(), "pkcs_9_at_unstructuredName");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_contentType.getId(), "pkcs_9_at_contentType");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_messageDigest.getId(), "pkcs_9_at_messageDigest");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_signingTime.getId(), "pkcs_9_at_signingTime");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_counterSignature.getId(), "pkcs_9_at_counterSignature");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_challengePassword.getId(), "pkcs_9_at_challengePassword");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_unstructuredAddress.getId(), "pkcs_9_at_unstructuredAddress");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_extendedCertificateAttributes.getId(), "pkcs_9_at_extendedCertificateAttributes");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_signingDescription.getId(), "pkcs_9_at_signingDescription");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest.getId(), "pkcs_9_at_extensionRequest");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_smimeCapabilities.getId(), "pkcs_9_at_smimeCapabilities");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_friendlyName.getId(), "pkcs_9_at_friendlyName");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs_9_at_localKeyId.getId(), "pkcs_9_at_localKeyId");
        pkcsOidNames.put(PKCSObjectIdentifiers.x509Certificate.getId(), "x509Certificate");
        pkcsOidNames.put(PKCSObjectIdentifiers.sdsiCertificate.getId(), "sdsiCertificate");
        pkcsOidNames.put(PKCSObjectIdentifiers.x509Crl.getId(), "x509Crl");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_alg_PWRI_KEK.getId(), "id_alg_PWRI_KEK");
        pkcsOidNames.put(PKCSObjectIdentifiers.preferSignedData.getId(), "preferSignedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.canNotDecryptAny.getId(), "canNotDecryptAny");
        pkcsOidNames.put(PKCSObjectIdentifiers.sMIMECapabilitiesVersions.getId(), "sMIMECapabilitiesVersions");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_receiptRequest.getId(), "id_aa_receiptRequest");

        pkcsOidNames.put(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), "id_ct_TSTInfo");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_ct_compressedData.getId(), "id_ct_compressedData");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfOrigin.getId(), "id_cti_ets_proofOfOrigin");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfReceipt.getId(), "id_cti_ets_proofOfReceipt");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfDelivery.getId(), "id_cti_ets_proofOfDelivery");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfSender.getId(), "id_cti_ets_proofOfSender");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfApproval.getId(), "id_cti_ets_proofOfApproval");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_cti_ets_proofOfCreation.getId(), "id_cti_ets_proofOfCreation");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_contentHint.getId(), "id_aa_contentHint");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_encrypKeyPref.getId(), "id_aa_encrypKeyPref");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_signingCertificate.getId(), "id_aa_signingCertificate");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId(), "id_aa_signingCertificateV2");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_contentIdentifier.getId(), "id_aa_contentIdentifier");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken.getId(), "id_aa_signatureTimeStampToken");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId.getId(), "id_aa_ets_sigPolicyId");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_commitmentType.getId(), "id_aa_ets_commitmentType");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_signerLocation.getId(), "id_aa_ets_signerLocation");

        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_signerAttr.getId(), "id_aa_ets_signerAttr");

        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_otherSigCert.getId(), "id_aa_ets_otherSigCert");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_contentTimestamp.getId(), "id_aa_ets_contentTimestamp");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_certificateRefs.getId(), "id_aa_ets_certificateRefs");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_revocationRefs.getId(), "id_aa_ets_revocationRefs");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_certValues.getId(), "id_aa_ets_certValues");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_revocationValues.getId(), "id_aa_ets_revocationValues");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_escTimeStamp.getId(), "id_aa_ets_escTimeStamp");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp.getId(), "id_aa_ets_certCRLTimestamp");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_aa_ets_archiveTimestamp.getId(), "id_aa_ets_archiveTimestamp (.27)");
        // The library constant and this literal OID both name archive timestamps. Each label
        // therefore carries its final arc, so the displayed output tells the two apart.
        pkcsOidNames.put("1.2.840.113549.1.9.16.2.48", "id_aa_ets_archiveTimestamp (.48)");

        pkcsOidNames.put(PKCSObjectIdentifiers.id_spq_ets_uri.getId(), "id_spq_ets_uri");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_spq_ets_unotice.getId(), "id_spq_ets_unotice");

        pkcsOidNames.put(PKCSObjectIdentifiers.keyBag.getId(), "keyBag");
        pkcsOidNames.put(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag.getId(), "pkcs8ShroudedKeyBag");
        pkcsOidNames.put(PKCSObjectIdentifiers.certBag.getId(), "certBag");
        pkcsOidNames.put(PKCSObjectIdentifiers.crlBag.getId(), "crlBag");
        pkcsOidNames.put(PKCSObjectIdentifiers.secretBag.getId(), "secretBag");
        pkcsOidNames.put(PKCSObjectIdentifiers.safeContentsBag.getId(), "safeContentsBag");

        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHAAnd128BitRC4.getId(), "pbeWithSHAAnd128BitRC4");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC4.getId(), "pbeWithSHAAnd40BitRC4");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC.getId(), "pbeWithSHAAnd3_KeyTripleDES_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHAAnd2_KeyTripleDES_CBC.getId(), "pbeWithSHAAnd2_KeyTripleDES_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbeWithSHAAnd128BitRC2_CBC.getId(), "pbeWithSHAAnd128BitRC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC.getId(), "pbewithSHAAnd40BitRC2_CBC");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_alg_CMS3DESwrap.getId(), "id_alg_CMS3DESwrap");
        pkcsOidNames.put(PKCSObjectIdentifiers.id_alg_CMSRC2wrap.getId(), "id_alg_CMSRC2wrap");

        // These two OIDs are also keyed in pkcsOidNames above, and oidDisplayName searches that
        // table first, so lookups report them from there. Adding them here works because
        // cadesOidNames was created and filled by the earlier block, which runs before this one.
        cadesOidNames.put(PKCSObjectIdentifiers.id_spq_ets_uri.getId(), "id_spq_ets_uri");
        cadesOidNames.put(PKCSObjectIdentifiers.id_spq_ets_unotice.getId(), "id_spq_ets_unotice");
    }

    /**
     * Returns an {@link Attribute Attribute} with OID
     * 1.2.840.113549.1.9.16.2.14 whose value is the
     * DER-encoded {@code der} object.
     *
     * @param der The DER-encoded object used as the attribute value.
     * @return The new attribute.
     * @throws IOException Exception raised when dealing with the {@code der}.
     */
    public static Attribute attributeFromDer(byte[] der) throws IOException {
        // The attribute type is fixed to this dotted OID, and the value is the first ASN.1 object
        // parsed from der; attributeFromDerWithOid does the same with a type the caller chooses.
        // Parse errors surface as IOException from parseDer.
        return new Attribute(new DERObjectIdentifier("1.2.840.113549.1.9.16.2.14"),
                new DERSet(parseDer(der)));
    }

    /**
     * Decodes one ASN.1 object from the start of data with ASN1InputStream. A null array returns
     * null without parsing, and an empty array hits end of stream, so readObject also yields null.
     * Malformed bytes raise IOException, and any bytes after the first complete object are left
     * unread.
     */
    private static DERObject parseDer(byte[] data) throws IOException {
        if (data == null)
            return null;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ASN1InputStream asn1Stream = new ASN1InputStream(in);
        return asn1Stream.readObject();
    }

    /**
     * The attribute type is always atsHashIndexOid, whatever atsOid is passed. atsOid and the
     * three hash arrays go into ValidationHashes, and its toASN1Object result becomes the single
     * SET value.
     */
    public static Attribute archiveTimestampAttr(DERObjectIdentifier atsOid, byte[][] certificateHashes, byte[][] crlHashes, byte[][] attributeHashes) {
        ValidationHashes hashes = new ValidationHashes(atsOid, certificateHashes, crlHashes, attributeHashes);
        return new Attribute(atsHashIndexOid, new DERSet(hashes.toASN1Object()));
    }

    /**
     * Returns an {@link Attribute Attribute} that
     * represents a signature policy. The   bytes hash of the
     * policy are encoded together with the OID pointing to
     * the hash algorithm used to generate it, and a reference
     * to the policy.
     *
     * @param oid                      Policy OID.
     * @param sigPolicyQualifierIds    OIDs of the policy qualifiers.
     * @param sigPolicyQualifierValues Values of the policy qualifiers.
     * @param hashOid                  OID pointing to the hash algorithm.
     * @param policyIffHash            The hash of the policy encoded as a bytes array.
     * @return An instance of the ESS (Electronic Signature Structure) Signature
     * policy identifier attribute.
     */
    public static Attribute sigPolicyAttr(String oid, String[] sigPolicyQualifierIds,
                                          byte[][] sigPolicyQualifierValues,
                                          String hashOid, byte[] policyIffHash) {
        // Stays null unless both qualifier arrays are given, so passing only one of them drops the
        // qualifiers instead of failing.
        SigPolicyQualifiers policyQualifiers = null;

        if (sigPolicyQualifierIds != null && sigPolicyQualifierValues != null) {
            // The arrays pair up index by index. For example, two ids with one value throws
            // IllegalArgumentException before anything is built.
            if (sigPolicyQualifierIds.length != sigPolicyQualifierValues.length)
                throw new IllegalArgumentException("sigPolicyQualifierIds.length != sigPolicyQualifierValues.length");

            SigPolicyQualifierInfo[] qualifierInfos = new SigPolicyQualifierInfo[sigPolicyQualifierIds.length];
            for (int i = 0; i < sigPolicyQualifierIds.length; i++) {
                // Each value is wrapped as an OCTET STRING exactly as given, without parsing;
                // sigPolicyAttrFromQualifiers instead decodes its values as DER.
                SigPolicyQualifierInfo qualifierInfo = new SigPolicyQualifierInfo(
                        new DERObjectIdentifier(sigPolicyQualifierIds[i]),
                        new DEROctetString(sigPolicyQualifierValues[i]));
                qualifierInfos[i] = qualifierInfo;
            }
            policyQualifiers = new SigPolicyQualifiers(qualifierInfos);
        }

        // hashOid and oid must be dotted OID strings, since the DERObjectIdentifier constructor
        // rejects other text with IllegalArgumentException. The algorithm identifier carries no
        // parameters, and policyIffHash is stored as given, with no check of its length against
        // the algorithm.
        DERObjectIdentifier hashDerOid = new DERObjectIdentifier(hashOid);
        OtherHashAlgAndValue hashValue = new OtherHashAlgAndValue(
                new AlgorithmIdentifier(hashDerOid),
                new DEROctetString(policyIffHash));
        // The policy OID, the hash with its algorithm, and the optional qualifiers form a
        // SignaturePolicyId. SignaturePolicyIdentifier then wraps it as the explicit-policy choice
        // before it goes into the SET.
        SignaturePolicyId signaturePolicyId = new SignaturePolicyId(
                new DERObjectIdentifier(oid), hashValue, policyQualifiers);
        SignaturePolicyIdentifier signatureId =
                new SignaturePolicyIdentifier(signaturePolicyId);
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
                new DERSet(signatureId));
    }

    /**
     * Returns an {@link Attribute Attribute} that
     * represents a signature policy. The   bytes hash of the
     * policy are encoded together with the OID pointing to
     * the hash algorithm used to generate it, and a reference
     * to the policy.
     *
     * @param oid              Policy OID.
     * @param policyQualifiers Policy qualifiers, each one with its OID and DER-encoded value.
     * @param hashOid          OID pointing to the hash algorithm.
     * @param policyIffHash    The hash of the policy encoded as a bytes array.
     * @return An instance of the ESS (Electronic Signature Structure) Signature
     * policy identifier attribute.
     * @throws IOException If a qualifier value cannot be parsed.
     */
    public static Attribute sigPolicyAttrFromQualifiers(String oid, PolicyInfo[] policyQualifiers,
                                                        String hashOid, byte[] policyIffHash) throws IOException {
        // A null array means no qualifiers at all, whereas an empty array gives a
        // SigPolicyQualifiers holding zero entries.
        SigPolicyQualifiers qualifiers = null;

        if (policyQualifiers != null) {
            SigPolicyQualifierInfo[] qualifierInfos = new SigPolicyQualifierInfo[policyQualifiers.length];
            for (int i = 0; i < policyQualifiers.length; i++) {
                // Each qualifier value must already be a complete DER encoding, because
                // ASN1Object.fromByteArray parses it and throws IOException when it cannot. getOid
                // must return a dotted OID string.
                SigPolicyQualifierInfo qualifierInfo = new SigPolicyQualifierInfo(
                        new DERObjectIdentifier(policyQualifiers[i].getOid()),
                        ASN1Object.fromByteArray(policyQualifiers[i].getValue()));
                qualifierInfos[i] = qualifierInfo;
            }

            qualifiers = new SigPolicyQualifiers(qualifierInfos);
        }

        // The hash part is built exactly as in sigPolicyAttr, so the two methods differ only in
        // how qualifier values are encoded.
        DERObjectIdentifier hashDerOid = new DERObjectIdentifier(hashOid);
        OtherHashAlgAndValue hashValue = new OtherHashAlgAndValue(
                new AlgorithmIdentifier(hashDerOid),
                new DEROctetString(policyIffHash));
        SignaturePolicyId signaturePolicyId = new SignaturePolicyId(
                new DERObjectIdentifier(oid), hashValue, qualifiers);
        SignaturePolicyIdentifier signatureId =
                new SignaturePolicyIdentifier(signaturePolicyId);
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
                new DERSet(signatureId));
    }

    /**
     * Returns an {@link Attribute Attribute}
     * that represents an absent signature policy.
     *
     * @return An instance of the ESS (Electronic Signature Structure) Signature
     * policy identifier attribute.
     */
    public static Attribute emptySigPolicyAttr() {
        // The no-argument constructor selects the implied-policy choice, so the SET carries no
        // policy OID and no hash.
        SignaturePolicyIdentifier signatureId = new SignaturePolicyIdentifier();
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
                new DERSet(signatureId));
    }

    /**
     * Returns an {@link Attribute Attribute} that
     * represents the certificate used to verify the signature.
     *
     * @param certificate The certificate used to verify the signature.
     * @return An instance of the ESS (Electronic Signature Structure)
     * Certificate Identifiers attribute.
     * @throws CertificateException     If the certificate cannot be processed.
     * @throws NoSuchAlgorithmException If the digest algorithm is not available.
     */
    public static Attribute signingCertificateAttr(X509Certificate certificate) throws NoSuchAlgorithmException, CertificateException, java.security.cert.CertificateException  {
        // The certificate is converted once. Its encoded bytes, issuer name and serial number then
        // feed both the hash and the IssuerSerial below.
        ExtendedCertificate cert = ExtendedCertificate.fromCertificate(certificate);

        logger.debug("Generando atributo SigningCertificate.");
        // ESSCertID has no field naming the digest algorithm, so the algorithm
        // CryptoUtils.digestDefault uses is not recorded anywhere in the attribute. A verifier
        // recomputes the hash with the algorithm that this attribute format fixes.
        byte[] hash = CryptoUtils.digestDefault(cert.getEncoded());
        // The issuer goes in as a single directory-name GeneralName and the serial as an INTEGER.
        // A verifier can then match the certificate by issuer and serial as well as by hash.
        IssuerSerial bcIssuerSerial = new IssuerSerial(
                new GeneralNames(new GeneralName(
                        X509Name.getInstance(cert.getIssuerName()))),
                new DERInteger(cert.getSerialNumber()));
        ESSCertID essCertId = new ESSCertID(hash, bcIssuerSerial);
        // Only one certificate identifier is included and no policies, so the SET holds that
        // single SigningCertificate.
        SigningCertificate signingCertificate = new SigningCertificate(essCertId);

        return new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate,
                new DERSet(signingCertificate));
    }

    /**
     * Returns an {@link Attribute Attribute} that
     * represents the certificate used to verify the signature.
     *
     * @param certificate  The certificate used to verify the signature.
     * @param digestAlgorithm Id of the algorithm used to generate hashes.
     * @return An instance of the ESS (Electronic Signature Structure)
     * Certificate Identifiers attribute.
     * @throws CertificateException     If the certificate cannot be processed.
     * @throws NoSuchAlgorithmException If the digest algorithm is not available.
     * @throws CryptoException          If the digest cannot be computed.
     */
    public static Attribute signingCertificateV2Attr(X509Certificate certificate, DigestAlgorithm digestAlgorithm) throws CertificateException, NoSuchAlgorithmException, CryptoException, java.security.cert.CertificateException {
        // Same shape as signingCertificateAttr, except that the ESSCertIDv2 built below names its
        // digest algorithm.
        ExtendedCertificate cert = ExtendedCertificate.fromCertificate(certificate);

        logger.debug("Generando atributo SigningCertificateV2: " + digestAlgorithm.getName());
        // The digest is selected by digestAlgorithm.getName(), while the recorded identifier below
        // uses getOid(). Both must describe the same algorithm, or the stored hash will not match
        // what a verifier computes from the recorded OID.
        byte[] hash = CryptoUtils.digestStreamByName(new ByteArrayInputStream(cert.getEncoded()), digestAlgorithm.getName());

        IssuerSerial bcIssuerSerial = new IssuerSerial(
                new GeneralNames(new GeneralName(
                        X509Name.getInstance(cert.getIssuerName()))),
                new DERInteger(cert.getSerialNumber()));

        // The AlgorithmIdentifier is built from the OID alone, with no parameters.
        ESSCertIDv2 essCertId = new ESSCertIDv2(new AlgorithmIdentifier(digestAlgorithm.getOid()), hash, bcIssuerSerial);
        // The array holds one entry, covering the signer's certificate only, and no policies are
        // attached.
        SigningCertificateV2 signingCertificate = new SigningCertificateV2(new ESSCertIDv2[]{essCertId});

        return new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                new DERSet(signingCertificate));
    }

    /**
     * Returns an {@link Attribute Attribute} that
     * represents the signing time.
     *
     * @param signingTime The date in which the message was signed.
     * @return An instance of the signing time attribute.
     */
    public static Attribute signingTimeAttr(Date signingTime) {
        // The library Time type encodes dates from 1950 through 2049 as UTCTime and all others as
        // GeneralizedTime. UTCTime has no fraction field, so for those dates a time such as
        // 12:00:00.750 is stored as 12:00:00.
        return new Attribute(CMSAttributes.signingTime,
                new DERSet(new Time(signingTime)));
    }


    /**
     * Creates a {@link OtherCertID OtherCertID} structure
     * for a given digest algorithm and an X509 certificate in DER format.
     *
     * @param certificate     The certificate used to generate the structure.
     * @param digestAlgorithm The digest algorithm used to generate the structure.
     * @return A new instance of the {@link OtherCertID OtherCertID} structure.
     * @throws CertificateException     If the certificate cannot be processed.
     * @throws NoSuchAlgorithmException If the digest algorithm is not available.
     * @throws CryptoException          If the digest cannot be computed.
     */
    public static OtherCertID otherCertId(X509Certificate certificate, DigestAlgorithm digestAlgorithm) throws CertificateException, NoSuchAlgorithmException, CryptoException, java.security.cert.CertificateException {
        // Builds the same issuer-serial data and algorithm-tagged hash as
        // signingCertificateV2Attr, but returns the bare OtherCertID for the caller to place; no
        // Attribute wrapper is made.
        ExtendedCertificate cert = ExtendedCertificate.fromCertificate(certificate);

        logger.debug("Generando atributo OtherCertID para certificado: " + certificate.getSubjectDN());
        // As in signingCertificateV2Attr, getName() selects the digest and getOid() labels it, so
        // the two must agree.
        byte[] hash = CryptoUtils.digestStreamByName(new ByteArrayInputStream(cert.getEncoded()), digestAlgorithm.getName());
        IssuerSerial bcIssuerSerial = new IssuerSerial(
                new GeneralNames(new GeneralName(
                        X509Name.getInstance(cert.getIssuerName()))),
                new DERInteger(cert.getSerialNumber()));
        OtherCertID otherCertIdentifiers = new OtherCertID(new AlgorithmIdentifier(digestAlgorithm.getOid()), hash, bcIssuerSerial);

        return otherCertIdentifiers;
    }

    /**
     * Add an {@link Attribute Attribute} to a set of already existing attributes.
     *
     * @param attrSet Existing attributes encoded in ASN.1 DER format.
     * @param attr    Attribute to be added encoded in ASN.1 DER format.
     * @return The new set of existing attributes including the one being added.
     */
    public static DERSet addAttribute(AttributeTable attrSet, Attribute attr) {
        // attr must be non-null, because its type is read here for the debug message before
        // anything is copied.
        logger.debug("Añadiendo nuevo atributo: " + attr.getAttrType().getId());

        // Builds a fresh vector and only reads the given AttributeTable, never modifying it. A
        // null table yields a set containing only attr.
        ASN1EncodableVector newAttributes = new ASN1EncodableVector();
        if (attrSet != null) {
            ASN1EncodableVector oldAttributes = attrSet.toASN1EncodableVector();
            for (int i = 0; i < oldAttributes.size(); i++)
                newAttributes.add(Attribute.getInstance(oldAttributes.get(i)));
        }

        newAttributes.add(attr);
        // DERSet sorts its members by their DER encodings, so the encoded order follows neither
        // insertion order nor the table's order.
        return new DERSet(newAttributes);
    }

    /**
     * Add a new {@link Attribute Attribute} with the given OID and value
     * to a set of already existing attributes.
     *
     * @param attrSet        Existing attributes encoded in ASN.1 DER format.
     * @param attributeOid   OID of the attribute to be added.
     * @param attributeValue Attribue value to be added encoded in ASN.1 DER format.
     * @return The new set of existing attributes including the new attribute.
     */
    public static DERSet addAttributeValue(AttributeTable attrSet, DERObjectIdentifier attributeOid, DEREncodable attributeValue) {
        // Any RuntimeException raised while copying or building is rethrown with the attribute OID
        // in its message and the original exception kept as the cause.
        try {
            logger.debug("Añadiendo nuevo valor de atributo: " + attributeOid.getId());
            ASN1EncodableVector newAttributes = new ASN1EncodableVector();
            if (attrSet != null) {
                ASN1EncodableVector oldAttributes = attrSet.toASN1EncodableVector();
                for (int i = 0; i < oldAttributes.size(); i++)
                    newAttributes.add(Attribute.getInstance(oldAttributes.get(i)));
            }
            // The value is wrapped in a one-element SET here, so a caller passing a SET gets a SET
            // nested inside a SET.
            newAttributes.add(new Attribute(attributeOid, new DERSet(attributeValue)));
            return new DERSet(newAttributes);
        } catch (RuntimeException e) {
            throw new RuntimeException("Add attribute value in " + attributeOid.getId(), e);
        }
    }

    public static Attribute attributeFromDerWithOid(byte[] der, String oid) throws IOException {
        // The OID argument is evaluated before der is parsed, so a malformed oid throws
        // IllegalArgumentException without reading der. Otherwise this behaves like
        // attributeFromDer with a caller-chosen attribute type.
        return new Attribute(new DERObjectIdentifier(oid),
                new DERSet(parseDer(der)));
    }

    public static Attribute descriptionAttr(String strDescription) {
        // The description is stored as an OCTET STRING of the bytes StringEncoding.getBytes
        // returns, not as a character-string type. Readers must therefore decode it with the same
        // encoding.
        return new Attribute(descriptionOid, new DERSet(new ASN1Encodable[]{new DEROctetString(StringEncoding.getBytes(strDescription))}));
    }

    public static Attribute contentHintsAttr(String oid, String description) {
        // Pairs a content-type OID with the description as a UTF8String, then hands the result to
        // contentHintAttr for wrapping.
        return contentHintAttr(new ContentHints(new DERObjectIdentifier(oid), new DERUTF8String(description)));
    }

    public static Attribute contentHintAttr(ContentHints contentHints) {
        return new Attribute(PKCSObjectIdentifiers.id_aa_contentHint,
                new DERSet(contentHints));
    }

    public static Attribute contentIdentifierAttrFromBytes(byte[] content) {
        // ContentIdentifier takes the raw bytes as its octet value, and contentIdentifierAttr does
        // the wrapping.
        return contentIdentifierAttr(new ContentIdentifier(content));
    }

    public static Attribute contentIdentifierAttr(ContentIdentifier contentIdentifier) {
        return new Attribute(PKCSObjectIdentifiers.id_aa_contentIdentifier,
                new DERSet(contentIdentifier));
    }

    /*
     * strPostalAddressValue: at most 6 elements
     */
    public static Attribute signerLocationAttrFromStrings(String country, String locality, String[] strPostalAddressValue) {
        DERUTF8String c = new DERUTF8String(country);
        DERUTF8String l = new DERUTF8String(locality);
        ASN1EncodableVector postalAddressValues = new ASN1EncodableVector();

        // Only the upper bound is checked here. An empty array passes and produces an empty
        // SEQUENCE, a null array throws NullPointerException on this line, and seven address lines
        // throw a RuntimeException.
        if (strPostalAddressValue.length > 6)
            throw new RuntimeException("Create SignerLocation:  PostalAddress ::= SEQUENCE SIZE(1..6) OF DirectoryString");

        for (int i = 0; i < strPostalAddressValue.length; i++) {
            // Each address line becomes a UTF8String, and the SEQUENCE keeps the array order,
            // unlike a SET.
            DERUTF8String postalAddressValue = new DERUTF8String(strPostalAddressValue[i]);
            postalAddressValues.add(postalAddressValue);
        }

        DERSequence p = new DERSequence(postalAddressValues);

        return signerLocationAttr(new SignerLocation(c, l, p));
    }

    public static Attribute signerLocationAttr(SignerLocation signerLocation) {
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_signerLocation,
                new DERSet(signerLocation));
    }

    public static Attribute signerAttrFromValues(String[] s_oids, String[] s_values) {
        // Both arrays must be non-null, non-empty and of equal length. For example, oids
        // {"1.2.3","1.2.4"} with values {"x"} passes the first check and fails the length check
        // with a RuntimeException.
        if (s_oids == null || s_values == null || s_oids.length == 0 || s_values.length == 0)
            throw new RuntimeException("Create SignerAttribute: oids == null || values == null || oids.length == 0 || values.length == 0");
        if (s_oids.length != s_values.length)
            throw new RuntimeException("Create SignerAttribute: oids.length != values.length");

        Attribute[] attrs = new Attribute[s_oids.length];
        for (int i = 0; i < s_oids.length; i++) {
            // Each pair becomes a nested Attribute whose type is the OID and whose single value is
            // a UTF8String; these inner attributes are what SignerAttribute carries.
            attrs[i] = new Attribute(new DERObjectIdentifier(s_oids[i]), new DERSet(new DERUTF8String(s_values[i])));
        }

        return signerAttrFromAttributes(attrs);
    }

    public static Attribute signerAttrFromAttributes(Attribute[] attrs) {
        ASN1EncodableVector values = new ASN1EncodableVector();

        // Array order is kept, since the result is a SEQUENCE rather than a SET. A null array
        // throws NullPointerException, and an empty one gives an empty sequence.
        for (int i = 0; i < attrs.length; i++) {
            values.add(attrs[i]);
        }

        DERSequence s = new DERSequence(values);
        return signerAttributeAttr(new SignerAttribute(s));
    }

    public static Attribute signerAttributeAttr(SignerAttribute signerAttribute) {
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_signerAttr,
                new DERSet(signerAttribute));
    }

    public static Attribute commitmentTypeAttrFromQualifiers(String oid, CommitmentTypeIndication2[] commitmentTypeQualifiers) {
        // Stays null when no qualifiers are given, and the CommitmentTypeIndication then carries
        // only its OID.
        DERSequence commitmentTypeDer = null;

        if (commitmentTypeQualifiers != null) {
            CommitmentTypeQualifier[] qualifiers = new CommitmentTypeQualifier[commitmentTypeQualifiers.length];
            for (int i = 0; i < qualifiers.length; i++) {
                CommitmentTypeQualifier qualifier
                        = new CommitmentTypeQualifier(new DERObjectIdentifier(commitmentTypeQualifiers[i].getOid()),
                        new DEROctetString(commitmentTypeQualifiers[i].getValue()));
                qualifiers[i] = qualifier;
            }
            // Qualifiers keep their array order in the sequence. An empty input array still yields
            // a sequence that is present but empty, unlike a null array, which leaves it out.
            commitmentTypeDer = new DERSequence((ASN1Encodable[]) qualifiers);
        }

        CommitmentTypeIndication commitmentTypeId = new CommitmentTypeIndication(new DERObjectIdentifier(oid), commitmentTypeDer);
        return commitmentTypeAttr(commitmentTypeId);
    }

    public static Attribute commitmentTypeAttr(CommitmentTypeIndication commitmentTypeId) {
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_commitmentType,
                new DERSet(commitmentTypeId));
    }

    /**
     * The three inputs become a ContentIdentifierEntry: a dotted OID, the identifier bytes wrapped
     * as a ContentIdentifier, and the hash as an OCTET STRING. The attribute type is always
     * contentReferenceOid.
     */
    public static Attribute contentReferenceAttrFromBytes(String oid, byte[] contentIdentifier, byte[] contentHash) {
        DERObjectIdentifier oidDer = new DERObjectIdentifier(oid);
        ContentIdentifier contentIdentifierDER = new ContentIdentifier(contentIdentifier);
        DEROctetString contentHashDER = new DEROctetString(contentHash);
        ContentIdentifierEntry entry = new ContentIdentifierEntry(oidDer, contentIdentifierDER, contentHashDER);
        return new Attribute(contentReferenceOid, new DERSet(entry));
    }

    public static Attribute contentReferenceAttr(ContentIdentifierEntry entry) {
        return new Attribute(contentReferenceOid, new DERSet(entry));
    }

    /**
     * The time-stamp token must arrive as DER bytes. Only its first object is parsed, and a parse
     * failure surfaces as IOException.
     */
    public static Attribute contentTimestampAttr(byte[] contentTimestamp) throws IOException {
        return new Attribute(PKCSObjectIdentifiers.id_aa_ets_contentTimestamp,
                new DERSet(parseDer(contentTimestamp)));
    }

    public static Attribute ocspNonceAttr(String strNonce) {
        // Same shape as descriptionAttr: the string's bytes become an OCTET STRING under
        // ocspNonceOid, which is rebuilt as an OID on each call.
        return new Attribute(new DERObjectIdentifier(ocspNonceOid), new DERSet(new ASN1Encodable[]{new DEROctetString(StringEncoding.getBytes(strNonce))}));
    }

    /**
     * Looks the OID up in pkcsOidNames, cadesOidNames, cmsOidNames and ocspOidNames, then in the
     * two AsnExtensionAdapter symbol tables and CertificateNames.oidNames, stopping at the first
     * hit. A hit returns "label (oid) [table]", no hit returns oid unchanged, and a null oid
     * throws NullPointerException at the first lookup.
     */
    public static String oidDisplayName(String oid) {
        // nomTabla is updated before each lookup, so on a hit it already holds the name of the
        // table that answered.
        String nomTabla = "PKCSObjectIdentifiers";
        String strDisplayName = (String) pkcsOidNames.get(oid.toString());
        if (strDisplayName == null) {
            nomTabla = "CAdESObjectIdentifiers";
            strDisplayName = (String) cadesOidNames.get(oid.toString());
            if (strDisplayName == null) {
                nomTabla = "CMSObjectIdentifiers";
                strDisplayName = (String) cmsOidNames.get(oid.toString());
                if (strDisplayName == null) {
                    nomTabla = "OCSPObjectIdentifiers";
                    strDisplayName = (String) ocspOidNames.get(oid.toString());
                    if (strDisplayName == null) { //Buscar en los nombres de bouncycastle (X509, etc.)
                        nomTabla = "X509Name.DefaultSymbols";
                        // The last three tables are queried with a DERObjectIdentifier rather than
                        // a String, so the text is converted first. Text that is not a valid
                        // dotted OID therefore throws IllegalArgumentException here, but only
                        // after all four string tables have missed.
                        strDisplayName = (String) AsnExtensionAdapter.DefaultSymbols.get(new DERObjectIdentifier(oid));
                        if (strDisplayName == null) {
                            nomTabla = "X509Name.RFC2253Symbols";
                            strDisplayName = (String) AsnExtensionAdapter.RFC2253Symbols.get(new DERObjectIdentifier(oid));
                            if (strDisplayName == null) {
                                nomTabla = "X509BCTools.OIDs";
                                strDisplayName = (String) CertificateNames.oidNames.get(new DERObjectIdentifier(oid));
                            }
                        }
                    }
                }
            }
        }

        // For example, "1.2.840.113549.1.9.16.2.48" is found in pkcsOidNames before cadesOidNames
        // is tried. It returns "id_aa_ets_archiveTimestamp (.48) (1.2.840.113549.1.9.16.2.48)
        // [PKCSObjectIdentifiers]".
        if (strDisplayName == null)
            return oid;
        else
            return strDisplayName + " (" + oid + ") [" + nomTabla + "]";
    }

}
