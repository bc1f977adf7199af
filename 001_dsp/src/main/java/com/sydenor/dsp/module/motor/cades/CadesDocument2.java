/*
 * Represents a CMS SignerInfo that can be parsed from ASN.1 and encoded again while remembering
 * whether its unauthenticated attributes were tagged as BER or DER. The class stores every field
 * itself: both constructors pass a fixed identifier and nulls to the BouncyCastle superclass, and
 * all overridden getters and toASN1Object read this class's own fields. The sequence constructor
 * records the tag class it finds, and toASN1Object writes the unauthenticated attributes back with
 * that same class. A signature whose attributes are replaced through setUnauthenticatedAttributes
 * therefore keeps its original tagging.
 */
package com.sydenor.dsp.module.motor.cades;

import java.math.BigInteger;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * SignerInfo que conserva el tipo de etiquetado (BER o DER) de los atributos no autenticados.
 */
public class CadesDocument2 extends SignerInfo {

    private DERInteger version = null;
    private SignerIdentifier signerIdentifier = null;
    private AlgorithmIdentifier digestAlgorithm = null;
    private ASN1Set authenticatedAttributes = null; // [0]
    private AlgorithmIdentifier digestEncryptionAlgorithm = null;
    private ASN1OctetString encryptedDigest = null;
    private ASN1Set unauthenticatedAttributes = null; // [1]
    /**
     * Stays DER when there are no unauthenticated attributes; only BERTaggedObject.class switches
     * the encoding to BER.
     */
    private Class unauthAttrTagClass = DERTaggedObject.class;

    /**
     * Returns null for null and the same object for an existing instance. Any other SignerInfo is
     * parsed again from its ASN.1 form, so the tag class is read from that encoding. Any other
     * type throws IllegalArgumentException.
     */
    public static CadesDocument2 fromObject(Object obj) throws IllegalArgumentException {
        if (obj == null || obj instanceof CadesDocument2) {
            return (CadesDocument2) obj;
        } else if (obj instanceof SignerInfo) {
            return new CadesDocument2((ASN1Sequence) ((SignerInfo) obj).toASN1Object());
        } else if (obj instanceof ASN1Sequence) {
            return new CadesDocument2((ASN1Sequence) obj);
        }

        throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
    }

    public CadesDocument2(SignerIdentifier sid,
                          AlgorithmIdentifier digAlgId,
                          ASN1Set authAttr,
                          AlgorithmIdentifier digEncryptionAlgorithm,
                          ASN1OctetString digest,
                          ASN1Set unauthAttr,
                          Class unauthenticatedAttributesTagsClass) {
        super(new SignerIdentifier(
                        new IssuerAndSerialNumber(new X509Name("c=es"), new BigInteger("1"))),
                null, null, null, null, null);

        // CMS uses version 3 when the signer is identified by a tagged subject key identifier and
        // version 1 when it is identified by issuer and serial number.
        if (sid.isTagged()) {
            this.version = new DERInteger(3);
        } else {
            this.version = new DERInteger(1);
        }

        this.signerIdentifier = sid;
        this.digestAlgorithm = digAlgId;
        this.authenticatedAttributes = authAttr;
        this.digestEncryptionAlgorithm = digEncryptionAlgorithm;
        this.encryptedDigest = digest;
        this.unauthenticatedAttributes = unauthAttr;
        // Any class other than BERTaggedObject.class is encoded as DER by toASN1Object.
        this.unauthAttrTagClass = unauthenticatedAttributesTagsClass;
    }

    public CadesDocument2(ASN1Sequence seq) {
        super(new SignerIdentifier(
                        new IssuerAndSerialNumber(new X509Name("c=es"), new BigInteger("1"))),
                null, null, null, null, null);
        Enumeration e = seq.getObjects();

        // Fields are read in SignerInfo order. A sequence missing a required field throws
        // NoSuchElementException, and a first element that is not a DERInteger throws
        // ClassCastException.
        version = (DERInteger) e.nextElement();
        signerIdentifier = SignerIdentifier.getInstance(e.nextElement());
        digestAlgorithm = AlgorithmIdentifier.getInstance(e.nextElement());

        Object obj = e.nextElement();

        // The optional [0] authenticated attributes are recognised by being tagged. When they are
        // present, the digest encryption algorithm is the next element; otherwise this element is
        // the algorithm itself.
        if (obj instanceof ASN1TaggedObject) {
            this.authenticatedAttributes = ASN1Set.getInstance(
                    (ASN1TaggedObject) obj, false);
            digestEncryptionAlgorithm = AlgorithmIdentifier.getInstance(e
                    .nextElement());
        } else {
            this.authenticatedAttributes = null;
            digestEncryptionAlgorithm = AlgorithmIdentifier.getInstance(obj);
        }

        encryptedDigest = ASN1OctetString.getInstance(e.nextElement());

        // Any element after the encrypted digest is read as the [1] implicit unauthenticated
        // attributes; an element that is not tagged throws ClassCastException.
        if (e.hasMoreElements()) {
            // Unauthenticated Attributes Detection
            ASN1TaggedObject testTaggedObject = (ASN1TaggedObject) e.nextElement();

            // BER is tested first because in this BouncyCastle API BERTaggedObject is a subclass
            // of DERTaggedObject, so the DER test would match it too.
            if (testTaggedObject instanceof BERTaggedObject) {
                this.unauthAttrTagClass = BERTaggedObject.class;
            } else if (testTaggedObject instanceof DERTaggedObject) {
                this.unauthAttrTagClass = DERTaggedObject.class;
            } else {
                throw new RuntimeException("Unknow Unauthenticated Attributes Tagged Object parser: " + testTaggedObject.getClass().getName());
            }

            this.unauthenticatedAttributes = ASN1Set.getInstance(testTaggedObject, false);
        } else {
            this.unauthenticatedAttributes = null;
        }
    }

    @Override
    public DERInteger getVersion() {
        return version;
    }

    @Override
    public SignerIdentifier getSID() {
        return signerIdentifier;
    }

    @Override
    public ASN1Set getAuthenticatedAttributes() {
        return authenticatedAttributes;
    }

    @Override
    public AlgorithmIdentifier getDigestAlgorithm() {
        return digestAlgorithm;
    }

    @Override
    public ASN1OctetString getEncryptedDigest() {
        return encryptedDigest;
    }

    /**
     * Replaces the signature value; toASN1Object reads the current value on every call.
     */
    public void setEncryptedDigest(ASN1OctetString encryptedDigest) {
        this.encryptedDigest = encryptedDigest;
    }

    @Override
    public AlgorithmIdentifier getDigestEncryptionAlgorithm() {
        return digestEncryptionAlgorithm;
    }

    @Override
    public ASN1Set getUnauthenticatedAttributes() {
        return unauthenticatedAttributes;
    }

    /**
     * The recorded tag class is kept, so the next encoding uses the same BER or DER tagging as the
     * parsed input.
     */
    public void setUnauthenticatedAttributes(ASN1Set unauthenticatedAttributes) {
        this.unauthenticatedAttributes = unauthenticatedAttributes;
    }

    /**
     * <pre>
     *  SignerInfo ::= SEQUENCE {
     *      version Version,
     *      SignerIdentifier,
     *      digestAlgorithm DigestAlgorithmIdentifier,
     *      authenticatedAttributes [0] IMPLICIT Attributes OPTIONAL,
     *      digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
     *      encryptedDigest EncryptedDigest,
     *      unauthenticatedAttributes
     *          [1] IMPLICIT Attributes OPTIONAL
     *  }
     *
     *  EncryptedDigest ::= OCTET STRING
     *
     *  DigestAlgorithmIdentifier ::= AlgorithmIdentifier
     *
     *  DigestEncryptionAlgorithmIdentifier ::= AlgorithmIdentifier
     * </pre>
     */
    @Override
    public DERObject toASN1Object() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        v.add(version);
        v.add(signerIdentifier);
        v.add(digestAlgorithm);

        // Authenticated attributes are always written with a DER [0] implicit tag, whatever
        // tagging the input used.
        if (authenticatedAttributes != null) {
            v.add(new DERTaggedObject(false, 0, authenticatedAttributes));
        }

        v.add(digestEncryptionAlgorithm);
        v.add(encryptedDigest);

        if (unauthenticatedAttributes != null) {
            // The check compares class identity, so only exactly BERTaggedObject.class selects
            // BER.
            if (this.unauthAttrTagClass == BERTaggedObject.class) {
                v.add(new BERTaggedObject(false, 1, unauthenticatedAttributes));
            } else {
                v.add(new DERTaggedObject(false, 1, unauthenticatedAttributes));
            }
        }

        // The outer sequence is always DER; only the [1] wrapper keeps BER tagging.
        return new DERSequence(v);
    }

    public Class getUnauthAttrTagClass() {
        return unauthAttrTagClass;
    }
}
