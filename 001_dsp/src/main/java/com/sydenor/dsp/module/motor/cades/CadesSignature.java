package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.ets.CrlListId;
import com.sydenor.dsp.module.motor.asn1.ets.CrlValidatedId;
import com.sydenor.dsp.module.motor.asn1.ets.OcspListId;
import com.sydenor.dsp.module.motor.asn1.ets.OcspResponseId;
import com.sydenor.dsp.module.motor.asn1.ets.RevocationReferences;
import com.sydenor.dsp.module.motor.asn1.ets.RevocationValuesBundle;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.SignatureValidationResult;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.etsi.EtsiException;
import com.sydenor.dsp.module.motor.etsi.RevocationStatusCollector;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.ess.OtherCertID;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSProcessable;

/**
 * Firma CAdES (SignerInfo) dentro de una estructura SignedData: su certificado, su firmante
 * padre, sus atributos no firmados y los valores y referencias de revocación (CAdES-X-L) que
 * contiene o que se le añaden.
 */
public abstract class CadesSignature {

    /**
     * Unused in the code shown here; CadesSignerInfo declares its own logger.
     */
    private static final Log log = LogFactory.getLog();

    /** Resultado previo de verificación (validación distribuida), o null. */
    protected SignatureInfo verificationInfo = null;
    /** Estructura SignedData a la que pertenece la firma. */
    protected BaseCAdESSignedData tokenData = null;
    /** Identificador de la firma dentro del documento. */
    protected String tokenId = null;
    /** Identificador con el que se informa el resultado de la verificación. */
    protected String signerId = null;
    /** Firma a la que pertenece (contrafirma o sello), o null para una firma principal. */
    protected CadesSignerInfo parent = null;
    /** Certificado del firmante, si el documento lo contiene. */
    protected ExtendedCertificate certificate = null;
    /** SignerInfo tal como se leyó. */
    protected SignerInfo info = null;
    /** Firmante CMS con el contenido o su resumen, para verificar la firma. */
    protected CmsSignerInfo cmsInfo = null;
    /**
     * Null when the SignerInfo has no signed attributes. Changes to the unsigned attributes assign
     * a new set instead of editing this one.
     */
    protected ASN1Set signedAttributes = null;
    protected ASN1Set unsignedAttributes = null;
    /** Valor de la firma. */
    protected byte[] signatureValue = null;

    /**
     * The signer's certificate is looked up by the SignerInfo's sid in the certificates of
     * context; when the document does not carry it, it stays null.
     */
    protected CadesSignature(SignatureInfo verificationInfo, SignerInfo signerInfo,
            DERObjectIdentifier contentType, CMSProcessable content, byte[] digest,
            BaseCAdESSignedData context, String id, CadesSignerInfo parent) throws CAdESException {
        this.info = signerInfo;
        // For a counter-signature the content is null and the digest is the hash of the parent's
        // signature value, so the integrity check works on that hash.
        this.cmsInfo = new CmsSignerInfo(signerInfo, contentType, content, digest);
        this.signedAttributes = signerInfo.getAuthenticatedAttributes();
        this.unsignedAttributes = signerInfo.getUnauthenticatedAttributes();
        this.signatureValue = signerInfo.getEncryptedDigest().getOctets();
        this.verificationInfo = verificationInfo;
        this.tokenData = context;
        this.tokenId = id;
        // Starts equal to tokenId; verify reports results under signerId.
        this.signerId = id;
        this.parent = parent;
        if (context != null) {
            CertificateStore store = context.buildCertStore();
            // Only the first matching certificate is used. With no context, or no match,
            // certificate stays null and verify reports an error instead of checking the
            // signature.
            Collection certs = store.getCertificates(cmsInfo.getSID());
            if (!certs.isEmpty()) {
                try {
                    this.certificate = ExtendedCertificate.getInstance(certs.iterator().next());
                } catch (CertificateException e) {
                    throw new CAdESException(1, e);
                }
            }
        }
    }

    /**
     * Verifica la firma en la fecha y con las opciones indicadas.
     */
    public abstract SignatureInfo verify(CertificateSearchEngine certManager, TimeStampManager tstVerifier,
            RevocationDates validationType, CrlOptions flags) throws XMLException;

    /**
     * Análisis de los atributos firmados.
     */
    protected abstract void checkSignedAttributes() throws CAdESException;

    /**
     * Análisis de los atributos no firmados.
     */
    protected abstract void checkUnsignedAttributes() throws CAdESException;

    public byte[] getSignatureValue() {
        return signatureValue;
    }

    /**
     * Signed attributes, or null when there are none.
     */
    public AttributeTable getSignedAttributes() {
        // A new table is built on every call from the current set.
        return (signedAttributes == null) ? null : new AttributeTable(signedAttributes);
    }

    /**
     * Unsigned attributes, or null when there are none.
     */
    public AttributeTable getUnsignedAttributes() {
        return (unsignedAttributes == null) ? null : new AttributeTable(unsignedAttributes);
    }

    /**
     * Integrity check of the signature value (and of the content digest) with the key.
     */
    public SignatureValidationResult validate(PublicKey key, boolean validateSignature, boolean validateHash) {
        return cmsInfo.validate(key, validateSignature, validateHash);
    }

    /**
     * The SignerInfo with the current unsigned attributes and signature value.
     */
    public SignerInfo toSignerInfo() {
        // Built from the fields rather than from info, so a value set later through
        // setSignatureValue and any added attributes are included.
        return new SignerInfo(info.getSID(), info.getDigestAlgorithm(), signedAttributes,
                info.getDigestEncryptionAlgorithm(), new DEROctetString(signatureValue), unsignedAttributes);
    }

    public ExtendedCertificate getCertificate() {
        return certificate;
    }

    /**
     * Certificado del firmante (ver getCertificate).
     */
    public ExtendedCertificate getSignerCertificate() {
        return certificate;
    }

    public CadesSignerInfo getParent() {
        return parent;
    }

    public BaseCAdESSignedData getBaseContext() {
        return tokenData;
    }

    public String getId() {
        return tokenId;
    }

    /**
     * First unsigned attribute of the type, or null.
     */
    public Attribute getAttribute(String oid) {
        List attrs = getAttributes(oid);
        // Every call walks the whole unsigned set.
        return attrs.isEmpty() ? null : (Attribute) attrs.get(0);
    }

    /**
     * Unsigned attributes of the type, in order (an empty list when there are none).
     */
    public List getAttributes(String oid) {
        List result = new ArrayList();
        if (unsignedAttributes != null) {
            // Attributes are matched by OID only; their values are not inspected.
            DERObjectIdentifier type = new DERObjectIdentifier(oid);
            for (int i = 0; i < unsignedAttributes.size(); i++) {
                Attribute attribute = Attribute.getInstance(unsignedAttributes.getObjectAt(i));
                if (attribute.getAttrType().equals(type)) {
                    result.add(attribute);
                }
            }
        }
        return result;
    }

    /**
     * Collects the certificates, CRLs and OCSP responses needed to validate the signer's
     * certificate later.
     *
     * @param addReferences kept for the caller, which records whether references are added
     */
    protected RevocationSink collectRevocationValues(CertificateSearchEngine certManager, RevocationDates now,
            boolean addReferences) throws CAdESException, ConnectionException {
        // Revocation data is collected for the signer's certificate only, so it must have been
        // found in the document.
        if (certificate == null) {
            throw new CAdESException(4, "Signer certificate not found: " + toString());
        }
        try {
            log.debug("Obteniendo valores de revocación para: " + certificate.getSubjectDN().getName());
            // Only the signer's certificate is passed as the starting point.
            return new RevocationStatusCollector().collectRevocationData(
                    new ExtendedCertificate[] { certificate }, certManager, now);
        } catch (CertificateException e) {
            // Every checked failure of the collection is reported with code 4.
            throw new CAdESException(4, e);
        } catch (CRLException e) {
            throw new CAdESException(4, e);
        } catch (OCSPException e) {
            throw new CAdESException(4, e);
        } catch (NoSuchAlgorithmException e) {
            throw new CAdESException(4, e);
        }
    }

    /**
     * Adds the certificate values and revocation values attributes (and, when the caller wants
     * them, the references) built from the collected data.
     */
    protected void applyUpdate(RevocationSink revocationSink) throws CAdESException {
        ExtendedCertificate[] certs = revocationSink.getCertificates();
        CrlBase[] crls = revocationSink.getCRLs();
        OcspResponse[] ocsps = revocationSink.getOCSPResponses();
        // References are hashed with the default digest. checkReferences re-hashes with the
        // algorithm stored in each reference, so changing the default does not break existing
        // documents.
        DigestAlgorithm digestAlg = CryptoUtils.getDefaultDigest();

        ASN1Set attrs = unsignedAttributes;
        // References are added only when absent, so existing ones are kept unchanged. The
        // certificate attributes are skipped when there are no certificates.
        if (getAttribute(AttributeNames.COMPLETE_CERTIFICATE_REFS_OID) == null && certs.length > 0) {
            attrs = AttributeNames.addAttribute(attrs, AttributeNames.completeCertificateRefsAttr(certs, digestAlg));
        }
        if (getAttribute(AttributeNames.COMPLETE_REVOCATION_REFS_OID) == null) {
            // Written even when there are no CRLs and no OCSP responses.
            attrs = AttributeNames.addAttribute(attrs, AttributeNames.completeRevocationRefsAttr(crls, ocsps, digestAlg));
        }
        if (certs.length > 0) {
            attrs = AttributeNames.addAttribute(attrs, AttributeNames.certificateValuesAttr(certs));
        }
        // Unlike the references, this value attribute is added on every call.
        attrs = AttributeNames.addAttribute(attrs, AttributeNames.revocationValuesAttr(crls, ocsps));
        // The new set is assigned only at the end, so the getAttribute checks above read the
        // previous set and a failure leaves the attributes as they were.
        unsignedAttributes = attrs;
    }

    /**
     * Certificates of the certificate values attribute, or null when there is none.
     */
    public ExtendedCertificate[] getCertificates() throws CertificateException, CAdESException {
        Attribute attr = getAttribute(AttributeNames.CERTIFICATE_VALUES_OID);
        if (attr == null) {
            return null;
        }
        try {
            // Only the first value of the attribute is read; it must be a sequence of
            // certificates.
            ASN1Sequence seq = ASN1Sequence.getInstance(attr.getAttrValues().getObjectAt(0));
            ExtendedCertificate[] certs = new ExtendedCertificate[seq.size()];
            for (int i = 0; i < seq.size(); i++) {
                certs[i] = ExtendedCertificate.fromEncoded(seq.getObjectAt(i).getDERObject().getEncoded());
            }
            return certs;
        } catch (IOException e) {
            throw new CAdESException(1, e);
        } catch (IllegalArgumentException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * CRLs of the revocation values attribute, or null when there is none.
     */
    protected CrlBase[] getCrls() throws CRLException, CAdESException {
        RevocationValuesBundle values = getRevocationValues();
        if (values == null || values.getSequenceOne() == null) {
            return null;
        }
        try {
            // getSequenceOne holds the CRLs. The label records that they came from the document
            // itself.
            ASN1Sequence seq = values.getSequenceOne();
            CrlBase[] crls = new CrlBase[seq.size()];
            for (int i = 0; i < seq.size(); i++) {
                crls[i] = CrlBase.create(seq.getObjectAt(i).getDERObject().getEncoded(),
                        "DocumentEmbedded.RevocationValues");
            }
            return crls;
        } catch (IOException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * OCSP responses of the revocation values attribute, or null when there is none.
     */
    protected OcspStatus[] getOcspResponses() throws OCSPException, CAdESException {
        RevocationValuesBundle values = getRevocationValues();
        if (values == null || values.getSequenceTwo() == null) {
            return null;
        }
        try {
            // getSequenceTwo holds the OCSP responses.
            ASN1Sequence seq = values.getSequenceTwo();
            OcspStatus[] ocsps = new OcspStatus[seq.size()];
            for (int i = 0; i < seq.size(); i++) {
                ocsps[i] = new OcspStatus(OcspResponse.fromBytes(seq.getObjectAt(i).getDERObject().getEncoded(),
                        "DocumentEmbedded.RevocationValues"));
            }
            return ocsps;
        } catch (IOException e) {
            throw new CAdESException(1, e);
        }
    }

    private RevocationValuesBundle getRevocationValues() throws CAdESException {
        Attribute attr = getAttribute(AttributeNames.REVOCATION_VALUES_OID);
        if (attr == null) {
            return null;
        }
        try {
            // Only the first attribute value is read.
            return RevocationValuesBundle.getInstance(attr.getAttrValues().getObjectAt(0));
        } catch (IllegalArgumentException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * null for null.
     */
    protected OcspResponse[] toOcspResponses(OcspStatus[] ocsps) {
        if (ocsps == null) {
            return null;
        }
        OcspResponse[] result = new OcspResponse[ocsps.length];
        for (int i = 0; i < ocsps.length; i++) {
            result[i] = ocsps[i].getResponse();
        }
        return result;
    }

    protected static EtsiException toEtsiException(GenericException e) {
        return new EtsiException(e);
    }

    /**
     * Every certificate given must be referenced (by its hash) in the complete certificate
     * references attribute.
     */
    protected void checkReferences(Attribute refs, ExtendedCertificate[] certs) throws CAdESException {
        // A missing attribute or list means nothing is checked and no error is raised.
        if (refs == null || certs == null) {
            return;
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(refs.getAttrValues().getObjectAt(0));
        for (int c = 0; c < certs.length; c++) {
            boolean found = false;
            for (int i = 0; i < seq.size() && !found; i++) {
                OtherCertID id = OtherCertID.getInstance(seq.getObjectAt(i));
                try {
                    // Each certificate is hashed with the algorithm of each reference. For
                    // example, 3 certificates and 5 references can mean up to 15 hashes.
                    found = MessageDigest.isEqual(id.getCertHash(),
                            digest(id.getAlgorithmHash(), certs[c].getEncoded()));
                } catch (java.security.cert.CertificateEncodingException e) {
                    throw new CAdESException(4, e);
                }
            }
            if (!found) {
                // Stops at the first certificate without a reference.
                throw new CAdESException(4, "Certificate reference not found: " + certs[c].getSubjectDN().getName());
            }
        }
    }

    /**
     * Every CRL given must be referenced (by its hash) in the complete revocation references.
     */
    protected void checkReferences(Attribute refs, CrlBase[] crls) throws CAdESException {
        if (refs == null || crls == null) {
            return;
        }
        List ids = new ArrayList();
        // Hashes are gathered from every RevocationReferences entry, so a CRL counts as referenced
        // whichever entry lists it.
        for (Iterator it = revocationReferences(refs).iterator(); it.hasNext();) {
            CrlListId list = ((RevocationReferences) it.next()).getCrlListId();
            if (list != null) {
                CrlValidatedId[] entries = list.getEntries();
                for (int i = 0; i < entries.length; i++) {
                    ids.add(new Object[] { entries[i].getHashAlgorithm3(), entries[i].getHashValue3() });
                }
            }
        }
        for (int c = 0; c < crls.length; c++) {
            try {
                // Hashes the CRL's encoding with each collected algorithm until one matches.
                if (!referenced(ids, crls[c].getEncoded())) {
                    throw new CAdESException(4, "CRL reference not found: " + crls[c].getIssuerDN().getName());
                }
            } catch (java.security.cert.CRLException e) {
                throw new CAdESException(4, e);
            }
        }
    }

    /**
     * Every OCSP response given must be referenced (by its hash) in the complete revocation
     * references.
     */
    protected void checkReferences(Attribute refs, OcspStatus[] ocsps) throws CAdESException {
        if (refs == null || ocsps == null) {
            return;
        }
        List ids = new ArrayList();
        for (Iterator it = revocationReferences(refs).iterator(); it.hasNext();) {
            OcspListId list = ((RevocationReferences) it.next()).getOcspListId();
            if (list != null) {
                OcspResponseId[] entries = list.getEntries();
                for (int i = 0; i < entries.length; i++) {
                    // Entries without a hash are skipped. A response referenced only by such
                    // entries is reported as not found.
                    if (entries[i].getHashValue2() != null) {
                        ids.add(new Object[] { entries[i].getHashAlgorithm2(), entries[i].getHashValue2() });
                    }
                }
            }
        }
        for (int c = 0; c < ocsps.length; c++) {
            try {
                if (!referenced(ids, ocsps[c].getResponse().getResponseEncoded())) {
                    throw new CAdESException(4, "OCSP reference not found: " + ocsps[c].getResponse().getSource());
                }
            } catch (OCSPException e) {
                throw new CAdESException(4, e);
            }
        }
    }

    private static List revocationReferences(Attribute refs) {
        List result = new ArrayList();
        ASN1Sequence seq = ASN1Sequence.getInstance(refs.getAttrValues().getObjectAt(0));
        for (int i = 0; i < seq.size(); i++) {
            result.add(RevocationReferences.getInstance(seq.getObjectAt(i)));
        }
        return result;
    }

    /**
     * Returns false when the list is empty.
     */
    private static boolean referenced(List ids, byte[] encoded) throws CAdESException {
        for (Iterator it = ids.iterator(); it.hasNext();) {
            Object[] id = (Object[]) it.next();
            if (MessageDigest.isEqual((byte[]) id[1], digest((AlgorithmIdentifier) id[0], encoded))) {
                return true;
            }
        }
        return false;
    }

    private static byte[] digest(AlgorithmIdentifier alg, byte[] data) throws CAdESException {
        try {
            // The OID is turned into an algorithm name. An unknown algorithm is reported with code
            // 4.
            String name = AlgorithmNameNormalizer.INSTANCE.normalize(alg.getObjectId().getId());
            return CryptoUtils.digestStreamByName(new ByteArrayInputStream(data), name);
        } catch (NoSuchAlgorithmException e) {
            throw new CAdESException(4, e);
        } catch (CryptoException e) {
            throw new CAdESException(4, e);
        }
    }
}
