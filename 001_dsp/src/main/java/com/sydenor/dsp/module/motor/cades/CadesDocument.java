/*
 * The superclass constructors read a CAdES SignedData, and buildSigners then wraps each inherited
 * SignerInfo in a CadesSignerInfo, together with the content digest for that signer's algorithm
 * and its position as an id. The cadesSigners list is the state the instance methods share:
 * validate, sign(params) and addTimeStamps all walk it, and write rebuilds the inherited signers
 * list from it before streaming the document out. The static sign methods build new signatures
 * through CmsSigner or CmsMessage instead, and both pass their options through cadesOptions.
 * cadesOptions adds a signing certificate attribute when the caller's attributes lack one.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.base.exception.EncodingException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.ValidationOptions;
import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.CmsSigner;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CAdESException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.TimeStampException;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.info.ValidationInfo;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.CmsAttributeList;
import com.sydenor.dsp.module.motor.util.DateFactory;
import com.sydenor.dsp.module.motor.util.RevocationDates;
import com.sydenor.dsp.module.motor.util.content.MemoryContentBuffer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Documento CAdES (SignedData) con sus firmantes (CadesSignerInfo): se lee, se valida, se
 * contrafirma o sella y se vuelve a escribir con la codificación original. Los métodos
 * estáticos sign generan firmas CAdES-BES nuevas.
 */
public class CadesDocument extends BaseCAdESSignedData {

    private static final Log log = LogFactory.getLog();

    /** Firmantes principales, en el orden del documento. */
    private List cadesSigners = new ArrayList();

    /** Resultado de la primera fase de una validación distribuida, o null. */
    private ValidationInfo firstPass = null;

    public CadesDocument(InputStream signature) throws CAdESException {
        this(signature, (OutputStream) null);
    }

    /**
     * The encapsulated content is copied to contentOut while the document is read.
     */
    public CadesDocument(InputStream signature, OutputStream contentOut) throws CAdESException {
        // buildSigners reads the inherited signerInfos, contentDigests and eContentType, so each
        // constructor calls it only after the superclass constructor has run.
        super(signature, null, contentOut, null, new MemoryContentBuffer(), new MemoryContentBuffer(), false, null);
        buildSigners(null);
    }

    public CadesDocument(InputStream signature, CadesDefaults options) throws CAdESException {
        super(signature, null, null, options, new MemoryContentBuffer(), new MemoryContentBuffer(), false, null);
        buildSigners(null);
    }

    /**
     * content is the external (detached) content of the signature.
     */
    public CadesDocument(InputStream signature, InputStream content, CadesDefaults options) throws CAdESException {
        super(signature, content, null, options, new MemoryContentBuffer(), new MemoryContentBuffer(), false, null);
        buildSigners(null);
    }

    /**
     * @param data external content, or null when the signature carries it
     * @param signature the CAdES signature
     * @param plainData receives the signed content; may be null
     */
    public CadesDocument(InputStream data, InputStream signature, OutputStream plainData, CadesDefaults options,
            Object contentManager, Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests)
            throws CAdESException {
        super(signature, data, plainData, options, contentManager, secondaryContentManager, isPdf, addDigests);
        buildSigners(null);
    }

    /**
     * Second pass of a distributed validation, from the result of the first one.
     */
    public CadesDocument(VerificationResult firstPass, CadesDefaults options, Object contentManager,
            Object secondaryContentManager, boolean isPdf, DigestAlgorithm[] addDigests) throws CAdESException {
        super(firstPass, options, contentManager, secondaryContentManager, isPdf, addDigests);
        // Only a ValidationInfo is kept. With any other VerificationResult, firstPass stays null
        // and validate runs a full validation instead of returning the stored result.
        this.firstPass = (firstPass instanceof ValidationInfo) ? (ValidationInfo) firstPass : null;
        // firstPass must not be null here. Its signatures are handed to buildSigners so that each
        // new CadesSignerInfo gets the SignatureInfo at the same position.
        buildSigners(firstPass.getSignatures());
    }

    /**
     * The list is cleared first, so calling this again replaces the signers instead of adding
     * duplicates. When signerInfos is null the list stays empty, and validate then reports that
     * the document has no signatures.
     */
    private void buildSigners(List previous) throws CAdESException {
        cadesSigners.clear();
        if (signerInfos == null) {
            return;
        }
        // The loop index p becomes the signer id passed to CadesSignerInfo, so the signers get the
        // ids "0", "1" and so on, in document order.
        for (int p = 0; p < signerInfos.size(); p++) {
            CadesDocument2 si = CadesDocument2.fromObject((Object) signerInfos.getObjectAt(p));
            byte[] digest = null;
            if (contentDigests != null) {
                try {
                    // The signer's digest algorithm OID is normalized to a name and turned into a
                    // DigestAlgorithm. That DigestAlgorithm is the key into contentDigests, and
                    // the byte[] found there becomes the signer's digest. When contentDigests is
                    // null, the digest stays null.
                    digest = (byte[]) contentDigests.get(DigestAlgorithm.forName(
                            AlgorithmNameNormalizer.INSTANCE.normalize(si.getDigestAlgorithm().getObjectId().getId())));
                } catch (CryptoException e) {
                    // An algorithm name that DigestAlgorithm cannot resolve stops the whole load
                    // with CAdES error code 1.
                    throw new CAdESException(1, e);
                }
            }
            // A signer gets a prior result only when the previous list has an entry at its
            // position. For example, with one previous signature and two signers, signer "1" gets
            // null.
            SignatureInfo prior = (previous != null && p < previous.size()) ? (SignatureInfo) previous.get(p) : null;
            cadesSigners.add(new CadesSignerInfo(prior, si, eContentType, null, digest, this, Integer.toString(p), null));
        }
    }

    /**
     * Principal signers (CadesSignerInfo), in document order.
     */
    public List getSignerInfos() {
        // The field itself is returned, not a copy, so changes to this list change what write,
        // validate, sign and addTimeStamps operate on.
        return cadesSigners;
    }

    /**
     * Writes the document with its current signers, keeping the content as it was read.
     */
    public void write(OutputStream out) throws CAdESException {
        // The inherited signers list is emptied and refilled from cadesSigners, so the output
        // holds exactly the current signers, each converted back with toSignerInfo and including
        // any timestamps or values added since the document was read.
        signers.clear();
        for (Iterator it = cadesSigners.iterator(); it.hasNext();) {
            CadesSignerInfo s = (CadesSignerInfo) it.next();
            signers.add(new CmsSignerInfo(s.toSignerInfo(), eContentType, null, null));
        }
        openSignedStream(out, false, true);
    }

    public void writeTo(OutputStream out) throws CAdESException {
        write(out);
    }

    /**
     * Timestamps every signature (or only those without counter-signatures).
     */
    public void addTimeStamps(TimeStampManager manager, boolean onlyLeaves)
            throws CAdESException, TimeStampException, ConnectionException {
        // Targets are gathered in one pass and timestamped in a second pass, so no addTimeStamp
        // call runs while the signature tree is still being walked.
        List all = new ArrayList();
        for (Iterator it = cadesSigners.iterator(); it.hasNext();) {
            collect((CadesSignerInfo) it.next(), all, onlyLeaves);
        }
        for (Iterator it = all.iterator(); it.hasNext();) {
            ((CadesSignerInfo) it.next()).addTimeStamp(manager);
        }
    }

    /**
     * The walk is depth-first and adds a signer before its counter-signatures. Example: signature
     * A counter-signed by B gives [A, B] when onlyLeaves is false, and only [B] when it is true,
     * because A has children.
     */
    private static void collect(CadesSignerInfo s, List found, boolean onlyLeaves) {
        if (!onlyLeaves || s.getChildren().isEmpty()) {
            found.add(s);
        }
        for (int i = 0; i < s.getChildren().size(); i++) {
            com.sydenor.dsp.module.motor.asn1.SignerInfoSet group = s.getChildren().get(i);
            for (int j = 0; j < group.size(); j++) {
                // Each SignerInfoSet entry maps an id to a counter-signature. Only the value is
                // followed, which makes the walk recurse through counter-signatures of
                // counter-signatures at any depth.
                collect(group.get(j).getValue(), found, onlyLeaves);
            }
        }
    }

    /**
     * Upgrades every principal signature: a signature timestamp when it has none (CAdES-T) and,
     * with a certificate search engine, the certificate and revocation values (CAdES-X-L).
     */
    public void signWith(CertificateSearchEngine searchEngine, TimeStampManager manager)
            throws CAdESException, TimeStampException, ConnectionException {
        // The engine and manager are wrapped in a CadesParams so that this call runs the same
        // per-signer loop as sign(params).
        CadesParams params = new CadesParams();
        params.setSearchEngine(searchEngine);
        params.setTimeStampManager(manager);
        sign(params);
    }

    public void sign(CadesParams params) throws CAdESException, TimeStampException, ConnectionException {
        // All signers share one RevocationDates instant, taken once before the loop.
        RevocationDates now = new RevocationDates(DateFactory.now());
        for (Iterator it = cadesSigners.iterator(); it.hasNext();) {
            CadesSignerInfo s = (CadesSignerInfo) it.next();
            // A signer is timestamped only when it has no timestamp attribute yet, so a signature
            // that already has one is not stamped again.
            if (params.getTimestamp() != null && s.getTimeStampAttrNumber() == 0) {
                s.addTimeStamp(params.getTimestamp());
            }
            // Revocation values are collected and applied only when the signer lacks the
            // REVOCATION_VALUES attribute, which keeps repeated calls from adding that attribute
            // again.
            if (params.getSigningCertificate() != null
                    && s.getAttribute(AttributeNames.REVOCATION_VALUES_OID) == null) {
                s.applyUpdate(s.collectRevocationValues(params.getSigningCertificate(), now, true));
            }
        }
    }

    /**
     * Validates every signature. A first distributed pass keeps the signature for the second.
     */
    public ValidationInfo validate(CertificateSearchEngine searchEngine, TimeStampManager manager,
            Date validationDate, ValidationOptions options) throws CAdESException {
        try {
            // A null validationDate means the current time. The same date then drives every
            // signer's revocation checks.
            Date date = (validationDate == null) ? DateFactory.now() : validationDate;
            RevocationDates dates = new RevocationDates(date);
            // In the second pass of a distributed validation, each signer is verified and the
            // stored first-pass result is returned. The verify results are not added to a new
            // ValidationInfo.
            if (firstPass != null) {
                for (Iterator it = cadesSigners.iterator(); it.hasNext();) {
                    ((CadesSignerInfo) it.next()).verify(searchEngine, manager, dates, options);
                }
                return firstPass;
            }
            ValidationInfo info = new ValidationInfo("CAdES", date, options.isDistributed());
            // A first distributed pass writes the current document and stores it, encoded to text
            // by ByteUtils, as the document base for the second pass. This happens only when the
            // content is encapsulated.
            if (options.isDistributed() && hasEContent) {
                // La segunda fase parte de la firma guardada como documento base
                ByteArrayOutputStream base = new ByteArrayOutputStream();
                write(base);
                info.setDocumentBase(ByteUtils.encodeToString(base.toByteArray()));
            }
            // An empty document does not throw here. The error is recorded in the result, and the
            // method still returns that result.
            if (cadesSigners.isEmpty()) {
                info.addException(new CAdESException(4, "El documento no contiene firmas."));
            }
            for (Iterator it = cadesSigners.iterator(); it.hasNext();) {
                info.addSignature(((CadesSignerInfo) it.next()).verify(searchEngine, manager, dates, options));
            }
            return info;
        } catch (XMLException e) {
            throw new CAdESException(4, e);
        } catch (EncodingException e) {
            throw new CAdESException(4, e);
        }
    }

    /**
     * Signs the content as a new CAdES-BES signature (signing certificate attribute added).
     */
    public static void sign(InputStream content, Credential signer, DigestAlgorithm digestAlgorithm,
            boolean detached, OutputStream out, SignatureOptions options) throws CAdESException {
        try {
            // The detached flag and the options produced by cadesOptions are passed straight to
            // CmsSigner. PKCS#7, crypto and signature policy errors all become CAdES error code 5.
            CmsSigner.signStream(content, signer, digestAlgorithm, out, detached,
                    cadesOptions(signer, digestAlgorithm, options));
        } catch (PKCS7Exception e) {
            throw new CAdESException(5, e);
        } catch (CryptoException e) {
            throw new CAdESException(5, e);
        } catch (SignaturePolicyValidatorException e) {
            throw new CAdESException(5, e);
        }
    }

    /**
     * Adds CAdES-BES signatures to a CAdES document: a new principal signature for each null
     * entry of childrenIds (or when childrenIds is null), and a counter-signature of each
     * signature named. externalContent is the content of a detached document.
     */
    public static void sign(InputStream document, InputStream externalContent, Credential signer,
            DigestAlgorithm digestAlgorithm, OutputStream out, String[] childrenIds, SignatureOptions options)
            throws CAdESException {
        try {
            MemoryContentBuffer buffer = new MemoryContentBuffer();
            CmsMessage message = CmsMessage.parse(document, externalContent, buffer.openOutput(), digestAlgorithm);
            SignatureOptions cades = cadesOptions(signer, digestAlgorithm, options);

            // A null childrenIds array, or any null entry in it, asks for a new principal
            // signature. Example: {null, "0"} adds one principal signature and counter-signs
            // signature "0".
            boolean principal = (childrenIds == null);
            List targets = new ArrayList();
            if (childrenIds != null) {
                for (int i = 0; i < childrenIds.length; i++) {
                    if (childrenIds[i] == null) {
                        principal = true;
                    } else {
                        CmsSignature target = message.findSignature(childrenIds[i]);
                        if (target == null) {
                            // Every id is resolved before anything is signed, so an unknown id
                            // fails with code 13 and nothing is written to out.
                            throw new CAdESException(13, "Signature ids not found: " + childrenIds[i]);
                        }
                        // A repeated id resolves to the same signature again, so that signature
                        // gets one counter-signature per occurrence.
                        targets.add(target);
                    }
                }
            }
            if (principal) {
                // A new principal signature needs the content digests from parsing. Without them
                // the call fails with code 10, as happens when detached content was not supplied.
                if (message.getDigests() == null) {
                    throw new CAdESException(10, "Content not found");
                }
                // The digest for the principal signature is looked up with the same
                // digestAlgorithm used to sign.
                message.addSignature(signer, digestAlgorithm, cades, false,
                        (byte[]) message.getDigests().get(digestAlgorithm));
            }
            // Each counter-signature gets its own freshly built options, so no two signatures
            // share one attribute list.
            for (Iterator it = targets.iterator(); it.hasNext();) {
                ((CmsSignature) it.next()).addCounterSignature(signer, digestAlgorithm,
                        cadesOptions(signer, digestAlgorithm, options));
            }
            // The content that parse copied into the buffer is read back while the message is
            // written, so the buffer must be filled before openInput is called.
            message.writeTo(buffer.openInput(), out);
        } catch (PKCS7Exception e) {
            throw new CAdESException(5, e);
        } catch (java.io.IOException e) {
            throw new CAdESException(5, e);
        }
    }

    /**
     * Copy of the options with the signing certificate attribute (V2, or V1 for SHA-1) added to
     * the signed attributes when they do not carry one.
     */
    static SignatureOptions cadesOptions(Credential signer, DigestAlgorithm digestAlgorithm,
            SignatureOptions options) throws CAdESException {
        // Only the policy, timestamp info, signer info, trust path and certificate path are
        // carried over. Any other setting of the caller's options is not copied to the result.
        SignatureOptions result = new SignatureOptions();
        CmsAttributeList attrs = new CmsAttributeList();
        if (options != null) {
            result.setPolicy(options.getPolicy());
            result.setTimestampInfo(options.getTimestampInfo());
            result.setSignerInfo(options.getSignerInfo());
            result.setTrustPath(options.getTrustPath());
            if (options.getCertificatePath() != null) {
                org.bouncycastle.asn1.cms.Attribute[] given = options.getCertificatePath().getAttributes();
                for (int i = 0; i < given.length; i++) {
                    attrs.add(given[i]);
                }
            }
        }
        // The attribute is added only when neither signing certificate V1 nor V2 is present among
        // the given attributes, so a caller-supplied attribute is kept as it is.
        if (attrs.getAttributeTable().get(PKCSObjectIdentifiers.id_aa_signingCertificate) == null
                && attrs.getAttributeTable().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2) == null) {
            try {
                ExtendedCertificate cert = signer.getCertificate();
                // SHA-1 selects the V1 signingCertificate attribute. Any other algorithm selects
                // V2, built with that digest algorithm.
                if (DigestAlgorithm.SHA1.equals(digestAlgorithm)) {
                    attrs.add(AttributeNames.signingCertificateAttr(cert));
                } else {
                    attrs.add(AttributeNames.signingCertificateV2Attr(cert, digestAlgorithm));
                }
            } catch (CryptoException e) {
                // A failure to get the signer's certificate becomes CAdES error code 2.
                throw new CAdESException(2, e);
            }
        }
        // The combined attribute list replaces the certificate path in the copy. With null
        // options, the list holds only the signing certificate attribute.
        result.setCertificatePath(attrs);
        return result;
    }
}
