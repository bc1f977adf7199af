/*
 * Wraps one CAdES SignerInfo, either a main signature or a counter-signature, and manages its
 * signing time, its counter-signatures and its signature timestamps. The constructor lets the
 * superclass parse the SignerInfo, then reads the signing time from the signed attributes. It then
 * builds a child CadesSignerInfo for every value of every counterSignature attribute, which
 * recurses into the children's own counter-signatures. verify checks the signature value, then its
 * timestamps, then the signer's certificate, then every counter-signature. Adding a timestamp or
 * counter-signature, or replacing the signature value, appends unsigned attributes and marks this
 * node and all its ancestors as modified, so toSignerInfo rebuilds the nested counterSignature
 * attributes from the children when the signature is encoded again.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.SignerInfoSet;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.CrlOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.SignatureValidationResult;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.common.ValidationChecks;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.SoftwareCredential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.etsi.TimeStampType;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.xml.etsi102038.SignaturePolicy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;

/**
 * Firmante CAdES (principal o contrafirma) de un documento, con sus contrafirmas y sus sellos
 * de tiempo de firma.
 */
public class CadesSignerInfo extends CadesSignature {

    private static final Log log = LogFactory.getLog();

    /** OID del atributo SignatureTimeStamp. */
    private static final String SIGNATURE_TIMESTAMP_OID = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken.getId();

    /** Contrafirmas: un conjunto por atributo counterSignature, en el orden en que aparecen. */
    private List<SignerInfoSet> children = new ArrayList<SignerInfoSet>();

    /**
     * Date of the signingTime signed attribute, or null when it is absent; verify reports it and
     * passes it to certificate validation.
     */
    private Date signingTime = null;

    /**
     * Set only through setPolicy; nothing in this class reads it from the attributes.
     */
    private SignaturePolicy policy = null;

    /** Indica que esta firma o una descendiente ha cambiado y debe volver a codificarse. */
    private boolean modified = false;

    /**
     * For a counter-signature, digest is the hash of the parent's signature value and parent is
     * the counter-signed signature; a main signature has a null parent.
     */
    public CadesSignerInfo(SignatureInfo verificationInfo, SignerInfo signerInfo,
            DERObjectIdentifier contentType, CMSProcessable content, byte[] digest,
            BaseCAdESSignedData context, String id, CadesSignerInfo parent) throws CAdESException {
        super(verificationInfo, signerInfo, contentType, content, digest, context, id, parent);
        // These checks run here rather than in the superclass constructor because this class's
        // field initializers, such as the children list, only run after super returns; called
        // earlier, children would still be null.
        checkSignedAttributes();
        checkUnsignedAttributes();
    }

    /**
     * Only the first value of the signingTime attribute is read; a malformed value raises a
     * RuntimeException, which is reported as CAdESException code 1.
     */
    protected void checkSignedAttributes() throws CAdESException {
        try {
            AttributeTable table = getSignedAttributes();
            if (table != null) {
                Attribute att = table.get(CMSAttributes.signingTime);
                if (att != null) {
                    signingTime = Time.getInstance(att.getAttrValues().getObjectAt(0).getDERObject()).getDate();
                }
            }
        } catch (RuntimeException e) {
            throw new CAdESException(1, e);
        }
    }

    /**
     * Builds the counter-signatures. A counter-signature signs this signature value, so its
     * expected digest is the hash of getSignatureValue() with its own digest algorithm. Identifiers
     * encode the position: attribute i, value j of signature "1" gives "1.i-j".
     */
    protected void checkUnsignedAttributes() throws CAdESException {
        // Cleared because addUnsignedAttribute calls this method again; without it the groups
        // would be appended twice. The child objects are created anew from the current encoding
        // each time.
        children.clear();
        List attrs = getAttributes(CMSAttributes.counterSignature.getId());
        try {
            for (int i = 0; i < attrs.size(); i++) {
                ASN1Set values = ((Attribute) attrs.get(i)).getAttrValues();
                SignerInfoSet group = new SignerInfoSet();
                for (int j = 0; j < values.size(); j++) {
                    SignerInfo si = SignerInfo.getInstance(values.getObjectAt(j));
                    String digestAlg = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(
                            si.getDigestAlgorithm().getObjectId().getId());
                    // The expected message digest of a counter-signature is this signature value
                    // hashed with the counter-signature's own digest algorithm, not with this
                    // signature's algorithm.
                    byte[] sCont = CryptoUtils.digestStreamByName(new ByteArrayInputStream(getSignatureValue()), digestAlg);
                    // For example, the first value (j = 0) of the second counterSignature
                    // attribute (i = 1) of signature "1" gets "1.1-0", and its own first
                    // counter-signature gets "1.1-0.0-0".
                    String id = tokenId + "." + i + "-" + j;
                    // The child shares this SignedData as its context for certificate lookup, and
                    // its constructor builds its own counter-signatures in turn.
                    group.add(id, new CadesSignerInfo(null, si, CMSAttributes.counterSignature, null, sCont,
                            tokenData, id, this));
                }
                children.add(group);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CAdESException(1, e);
        } catch (CryptoException e) {
            throw new CAdESException(1, e);
        } catch (IllegalArgumentException e) {
            // SignerInfo.getInstance throws IllegalArgumentException when an attribute value is
            // not a SignerInfo structure.
            throw new CAdESException(1, e);
        }
    }

    /**
     * Integrity of the signature, validity of the signer's certificate at the reference date (or
     * at the time of a valid signature timestamp) and the counter-signatures.
     */
    public SignatureInfo verify(CertificateSearchEngine certManager, TimeStampManager tstVerifier,
            RevocationDates validationType, CrlOptions flags) throws XMLException {
        // A result from an earlier pass of distributed validation is reused and extended;
        // otherwise a new one is created with the signer id and the certificate date.
        SignatureInfo siginfo = (verificationInfo != null) ? verificationInfo
                : new SignatureInfo(signerId, validationType.getCertCurrentDate());
        siginfo.setSigningTime(signingTime);
        // The first pass of distributed validation happens only when flags are given and
        // ValidationChecks reports missing information for the earlier result; in that pass the
        // certificate is not validated.
        boolean firstPass = flags != null && ValidationChecks.isMissingInfo(flags, verificationInfo);
        if (firstPass) {
            siginfo.setStatus("Incomplete");
        }
        // Without a certificate nothing more is checked, not even the counter-signatures, and the
        // result holds only this error.
        if (certificate == null) {
            siginfo.addError(new CAdESException(4, "Can not verify signature without certificate: " + toString()));
            return siginfo;
        }
        siginfo.setSignerCertificate(certificate);

        // Checks both the signature value and the content digest. Every exception from the check
        // is recorded, and a result that is not TRUE (false or null) adds one more error.
        SignatureValidationResult result = validate(certificate.getPublicKey(), true, true);
        for (Iterator it = result.getExceptions().iterator(); it.hasNext();) {
            siginfo.addError(new CAdESException(4, (Exception) it.next()));
        }
        if (!Boolean.TRUE.equals(result.getResult())) {
            siginfo.addError(new CAdESException(4, "Signature not verified: " + toString()));
        }

        // Copied so that the caller's dates stay unchanged; the counter-signatures below receive
        // the original validationType, not the dates moved to the timestamp.
        RevocationDates dates = validationType.copy();
        Date tsDate = verifyTimeStamps(siginfo, certManager, tstVerifier, validationType, flags);
        // When a timestamp verified without errors, the certificate and the start of the
        // revocation window are both evaluated at the timestamp time instead of the given date.
        if (tsDate != null) {
            dates.setCertCurrentDate(tsDate);
            dates.setRevocInitDate(tsDate);
        }
        if (firstPass) {
            // Primer paso de la validación distribuida: el certificado se valida en el segundo paso
            siginfo.setDistributed(true);
            try {
                // In the first pass the encoded signature value is stored in the result so that
                // the second pass can match it.
                siginfo.setEncodedSignature(ByteUtils.encodeToString(getSignatureValue()));
            } catch (EncodingException e) {
                throw new XMLException(1, e);
            }
        } else {
            new CertificateValidator(certManager, siginfo).validateAtDate(certificate, dates, new ArrayList(), signingTime);
        }

        // Counter-signatures are verified recursively in attribute order, even when this signature
        // has errors, and each result is attached to this one.
        for (Iterator it = children.iterator(); it.hasNext();) {
            SignerInfoSet group = (SignerInfoSet) it.next();
            for (int j = 0; j < group.size(); j++) {
                CadesSignerInfo child = group.get(j).getValue();
                siginfo.addCounterSignatureInfo(child.verify(certManager, tstVerifier, validationType, flags));
            }
        }
        return siginfo;
    }

    /**
     * Verifies the signature timestamps over this signature value; returns the time of the last
     * one that verified without errors, or null.
     */
    private Date verifyTimeStamps(SignatureInfo siginfo, CertificateSearchEngine certManager,
            TimeStampManager tstVerifier, RevocationDates validationType, CrlOptions flags) throws XMLException {
        Date tsDate = null;
        List attrs = getAttributes(SIGNATURE_TIMESTAMP_OID);
        for (int i = 0; i < attrs.size(); i++) {
            ASN1Set values = ((Attribute) attrs.get(i)).getAttrValues();
            for (int j = 0; j < values.size(); j++) {
                // The error count is taken before each token so that a timestamp is accepted only
                // if processing it added no error at all.
                int errors = siginfo.getErrors().length;
                try {
                    TimeStampTokenData data = new TimeStampTokenData(TimeStampType.signatureTimeStampType,
                            "SignerInfo(" + signerId + ")", values.getObjectAt(j).getDERObject().getEncoded(), this);
                    // The message imprint of a signature timestamp is the hash of this signature
                    // value, computed with the algorithm the token itself declares.
                    data.setData(CryptoUtils.digestStreamByName(new ByteArrayInputStream(getSignatureValue()),
                            data.getMessageImprintAlgorithm()));
                    Date date = data.getTimeStampTime();
                    // The timestamp is recorded in the result before it is verified, so it is
                    // listed even when it later fails.
                    siginfo.addTimeStamp(data.getVerifier(), "SignatureTimeStamp", date);
                    // With a verifier, the token is fully verified at its own time; without one,
                    // only its integrity is checked.
                    if (tstVerifier != null) {
                        RevocationDates tsDates = validationType.copy();
                        tsDates.setCertCurrentDate(date);
                        tsDates.setRevocInitDate(date);
                        SignatureInfo tsInfo = data.getTokenInfo().verify(certManager, tstVerifier, tsDates, flags);
                        // Errors of the token's own verification are summarised as one generic
                        // error on this signature, which also prevents its date from being used.
                        if (tsInfo != null && tsInfo.getErrors().length > 0) {
                            siginfo.addError(new CAdESException(4, "Signature timestamp not verified: " + toString()));
                        }
                    } else {
                        data.getTokenInfo().verifyIntegrity(siginfo);
                    }
                    if (errors == siginfo.getErrors().length) {
                        // Later tokens overwrite earlier ones, so the date of the last clean token
                        // in attribute order wins, not the latest time. For example, a clean token
                        // at T1 followed by a failing one returns T1.
                        tsDate = date;
                    }
                } catch (IOException e) {
                    // Each failure is recorded and the loop goes on with the next token, so one
                    // bad timestamp does not stop the others.
                    siginfo.addError(new TimeStampException(5, e));
                } catch (TimeStampException e) {
                    siginfo.addError(e);
                } catch (CAdESException e) {
                    siginfo.addError(e);
                } catch (NoSuchAlgorithmException e) {
                    siginfo.addError(new TimeStampException(5, e));
                } catch (CryptoException e) {
                    siginfo.addError(e);
                }
            }
        }
        return tsDate;
    }

    public List<SignerInfoSet> getChildren() {
        return children;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    public String getSubjectDN() {
        return (certificate != null) ? certificate.getSubjectDN().getName() : null;
    }

    /**
     * Number of SignatureTimeStamp attributes.
     */
    public int getTimeStampAttrNumber() {
        // Counts attributes, not tokens: one attribute with two values counts as 1, while
        // verifyTimeStamps processes both values.
        return getAttributes(SIGNATURE_TIMESTAMP_OID).size();
    }

    /**
     * Content hints (signed attribute) of the signature; an object with null fields when absent.
     */
    public ContentHintsValue getContentHints() {
        AttributeTable table = getSignedAttributes();
        // Content hints are read only from the signed attributes.
        Attribute att = (table != null) ? table.get(PKCSObjectIdentifiers.id_aa_contentHint) : null;
        return new ContentHintsValue(att);
    }

    public SignaturePolicy getPolicy() {
        return policy;
    }

    /**
     * Returns the same value as getPolicy.
     */
    public SignaturePolicy getSignaturePolicy() {
        return policy;
    }

    public void setPolicy(SignaturePolicy policy) {
        this.policy = policy;
    }

    /**
     * Requests a timestamp over this signature value and adds it as SignatureTimeStamp.
     */
    public void addTimeStamp(TimeStampManager timeStampManager)
            throws CAdESException, TimeStampException, ConnectionException {
        try {
            // The signature value bytes are given as the data to stamp, which matches the imprint
            // that verifyTimeStamps recomputes.
            TimeStampResponse response = timeStampManager.requestFromStream(new ByteArrayInputStream(getSignatureValue()));
            addUnsignedAttribute(AttributeNames.attributeFromDerWithOid(response.getTimeStampToken(), SIGNATURE_TIMESTAMP_OID));
        } catch (CryptoException e) {
            throw new TimeStampException(2, e);
        } catch (IOException e) {
            throw new CAdESException(2, e);
        }
    }

    /**
     * Counter-signs this signature with the credential.
     */
    public CadesSignerInfo sign(Credential credential, DigestAlgorithm digestAlgorithm, SignatureOptions options)
            throws CAdESException {
        try {
            // A counter-signature is computed over the hash of this signature value, the same
            // digest checkUnsignedAttributes later expects for the child.
            byte[] dig = CryptoUtils.digestStreamByName(new ByteArrayInputStream(getSignatureValue()), digestAlgorithm.getName());
            byte[] csValue = new Pkcs7Signer(credential, digestAlgorithm).signWithAlgorithm(dig, digestAlgorithm,
                    CMSAttributes.counterSignature.getId(), CadesDocument.cadesOptions(credential, digestAlgorithm, options));
            // Only the first SignerInfo of the produced SignedData is taken.
            CmsSignerInfo csInfo = (CmsSignerInfo) new CmsSignedData(csValue).getSignerInfos().getAll().iterator().next();
            if (tokenData != null) {
                // The counter-signer's certificate goes into the SignedData before the attribute
                // is added, because adding it builds the new child, which looks up its certificate
                // in this context.
                tokenData.addCertificate(credential.getCertificate());
            }
            addUnsignedAttribute(new Attribute(CMSAttributes.counterSignature, new DERSet(csInfo.toSignerInfo())));
            // The new counter-signature is taken as the last value of the last group of children.
            SignerInfoSet group = children.get(children.size() - 1);
            return group.get(group.size() - 1).getValue();
        } catch (PKCS7Exception e) {
            throw new CAdESException(5, e);
        } catch (SignaturePolicyValidatorException e) {
            throw new CAdESException(5, e);
        } catch (CMSException e) {
            throw new CAdESException(5, e);
        } catch (NoSuchAlgorithmException e) {
            throw new CAdESException(5, e);
        } catch (CryptoException e) {
            throw new CAdESException(5, e);
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new CAdESException(5, e);
        }
    }

    /**
     * Puts the signature value made outside (two-step signing) and the timestamps given. An
     * intermediate value is first checked against the data that was signed.
     */
    public void setSignatureValue(byte[] signatureValue, boolean isIntermediate, byte[] signedData,
            byte[][] timestamps) throws CAdESException {
        // Only an intermediate value is checked against the signed data; any other value is
        // accepted as given.
        if (isIntermediate && !SoftwareCredential.verifyIntermediateSignature(signatureValue, signedData, certificate)) {
            throw new CAdESException(4, "Wrong signature pattern found");
        }
        // Cloned so that later changes to the caller's array do not alter the stored value.
        this.signatureValue = signatureValue.clone();
        if (timestamps != null) {
            for (int i = 0; i < timestamps.length; i++) {
                if (timestamps[i] != null) {
                    try {
                        addUnsignedAttribute(AttributeNames.attributeFromDerWithOid(timestamps[i], SIGNATURE_TIMESTAMP_OID));
                    } catch (IOException e) {
                        throw new CAdESException(2, e);
                    }
                }
            }
        }
        // Marking ancestors makes them rebuild their counterSignature attributes, so the new value
        // reaches the encoding even when no timestamps are added.
        markModified();
    }

    private void addUnsignedAttribute(Attribute attribute) throws CAdESException {
        // Called first so that pending changes in counter-signatures are folded into
        // unsignedAttributes; otherwise rebuilding the children below would restore them from the
        // older encoding and lose those changes.
        toSignerInfo();
        unsignedAttributes = AttributeNames.addAttribute(unsignedAttributes, attribute);
        // Only a new counterSignature attribute needs the children rebuilt; a new timestamp leaves
        // them as they are.
        if (attribute.getAttrType().equals(CMSAttributes.counterSignature)) {
            checkUnsignedAttributes();
        }
        markModified();
    }

    private void markModified() {
        modified = true;
        // Each ancestor is marked so that its toSignerInfo also re-encodes the counter-signature
        // chain down to this node.
        for (CadesSignerInfo p = parent; p != null; p = p.parent) {
            p.modified = true;
        }
    }

    /**
     * When a counter-signature changed, the counterSignature attributes are rebuilt from the
     * children, keeping the grouping of the original attributes.
     */
    public SignerInfo toSignerInfo() {
        // With no change, or no counter-signatures, the unsigned attributes are used exactly as
        // stored.
        if (modified && !children.isEmpty() && unsignedAttributes != null) {
            ASN1EncodableVector v = new ASN1EncodableVector();
            int groupIndex = 0;
            for (int i = 0; i < unsignedAttributes.size(); i++) {
                Attribute att = Attribute.getInstance(unsignedAttributes.getObjectAt(i));
                if (att.getAttrType().equals(CMSAttributes.counterSignature)) {
                    ASN1EncodableVector values = new ASN1EncodableVector();
                    // The k-th counterSignature attribute maps to children[k], the same order in
                    // which checkUnsignedAttributes built the groups; other attributes keep their
                    // place.
                    SignerInfoSet group = children.get(groupIndex++);
                    for (int j = 0; j < group.size(); j++) {
                        // Recursive, so changes at any depth are encoded into this attribute.
                        values.add(group.get(j).getValue().toSignerInfo());
                    }
                    v.add(new Attribute(CMSAttributes.counterSignature, new DERSet(values)));
                } else {
                    v.add(att);
                }
            }
            unsignedAttributes = new DERSet(v);
        }
        return super.toSignerInfo();
    }

    public String toString() {
        return tokenId;
    }

    /**
     * Datos del atributo ContentHints de una firma.
     */
    public static class ContentHintsValue {
        private String oid = null;
        private String description = null;
        private byte[] attributes = null;

        /**
         * When the attribute is absent, all three fields stay null. The description is optional,
         * and attributes holds the DER of the whole attribute, not only its value.
         */
        ContentHintsValue(Attribute att) {
            if (att != null) {
                ContentHints hints = ContentHints.getInstance(att.getAttrValues().getObjectAt(0));
                oid = hints.getContentType().getId();
                description = (hints.getContentDescription() != null) ? hints.getContentDescription().getString() : null;
                attributes = att.getDEREncoded();
            }
        }

        public String getOid() {
            return oid;
        }

        public String getDescription() {
            return description;
        }

        /**
         * DER encoding of the ContentHints attribute.
         */
        public byte[] getAttributes() {
            return attributes;
        }
    }
}
