/*
 * Writes a CMS ContentInfo holding a single-signer SignedData as a stream. initialize must be
 * called before open, because the digest OID, credential, certificate and attributes it stores
 * drive every later step. setCertificateStore may replace the store at any point before the
 * returned stream is closed. open writes the header, version, digest algorithm set and the start
 * of the encapsulated content. It then returns a stream that digests every written byte and also
 * copies it into the content when encapsulating. Closing that stream finishes the content, signs a
 * SignerInfo over the digest, writes certificates, CRLs and the signer set, and then ends both
 * outer sequences.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import com.sydenor.dsp.base.exception.LocalIOException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BEROctetStringGenerator;
import org.bouncycastle.asn1.BERSequenceGenerator;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cms.CMSException;

/**
 * Generador en flujo de un SignedData con un firmante: lo que se escribe en el flujo devuelto
 * por open() se resume (y se encapsula, si se pide) y al cerrarlo se firma con la credencial y
 * se escriben certificados, CRLs y el SignerInfo.
 */
public class CmsSignedDataStream
{
    private static final Log log = LogFactory.getLog();

    private final SignatureOptions options;
    private Credential credential;
    private ExtendedCertificate certificate;
    private String digestOid;
    private AttributeTable signedAttributes;
    private AttributeTable unsignedAttributes;
    private byte[] precalculatedHash;
    private String provider;
    /**
     * Replaceable through setCertificateStore; at close its certificates and CRLs are written only
     * when it yields any.
     */
    private CertificateStore certificateStore = new CertificateStore();

    public CmsSignedDataStream(SignatureOptions options)
    {
        // A null argument yields default options, so isEmbedded can be queried later without a
        // null check.
        this.options = (options != null) ? options : new SignatureOptions();
    }

    /**
     * precalculatedHash, when given, is signed as the content digest and the content written to
     * the stream is not digested.
     */
    public void initialize(
        Credential credential,
        ExtendedCertificate certificate,
        String digestOid,
        AttributeTable signedAttributes,
        AttributeTable unsignedAttributes,
        byte[] precalculatedHash,
        String provider)
        throws NoSuchAlgorithmException, CMSException
    {
        this.credential = credential;
        this.certificate = certificate;
        this.digestOid = digestOid;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.precalculatedHash = precalculatedHash;
        this.provider = provider;
        // Fails early when the digest algorithm cannot be used.
        newDigest();
    }

    public void setCertificateStore(CertificateStore certificateStore)
    {
        this.certificateStore = certificateStore;
    }

    /**
     * Data content; detached leaves the content out of the structure.
     */
    public OutputStream open(OutputStream out, boolean detached)
        throws IOException
    {
        // detached maps to encapsulate = false, and the content type is always data here.
        return open(out, AlgorithmNames.DATA_OID, !detached);
    }

    /**
     * encapsulate puts the content written to the returned stream inside the structure.
     */
    public OutputStream open(OutputStream out, String eContentType, boolean encapsulate)
        throws IOException
    {
        final MessageDigest md;
        try
        {
            // Each open gets a fresh digest, so every produced structure digests only its own
            // content.
            md = newDigest();
        }
        catch (NoSuchAlgorithmException e)
        {
            // open may only throw IOException, so checked digest failures are wrapped in
            // LocalIOException.
            throw new LocalIOException(new PKCS7Exception(5, e));
        }
        catch (CMSException e)
        {
            throw new LocalIOException(new PKCS7Exception(5, e));
        }

        // Outer ContentInfo holds the signedData OID, followed by SignedData as an explicit [0]
        // tagged BER sequence.
        final BERSequenceGenerator sGen = new BERSequenceGenerator(out);
        sGen.addObject(CMSObjectIdentifiers.signedData);

        final BERSequenceGenerator sigGen = new BERSequenceGenerator(sGen.getRawOutputStream(), 0, true);
        // Version 1 for data signed by issuer and serial number, 3 for any other content.
        sigGen.addObject(new DERInteger(AlgorithmNames.DATA_OID.equals(eContentType) ? 1 : 3));

        ASN1EncodableVector digestAlgs = new ASN1EncodableVector();
        // A single digest algorithm with NULL parameters, written as a DER set straight into the
        // raw stream.
        digestAlgs.add(new AlgorithmIdentifier(new DERObjectIdentifier(digestOid), new DERNull()));
        sigGen.getRawOutputStream().write(new DERSet(digestAlgs).getEncoded());

        // EncapsulatedContentInfo holds the content type and, when encapsulating, the content as
        // an explicit [0] BER octet string; when detached, only the type is written.
        final BERSequenceGenerator eiGen = new BERSequenceGenerator(sigGen.getRawOutputStream());
        final DERObjectIdentifier contentType = new DERObjectIdentifier(eContentType);
        eiGen.addObject(contentType);

        final OutputStream octs = encapsulate
            ? new BEROctetStringGenerator(eiGen.getRawOutputStream(), 0, true).getOctetOutputStream()
            : null;

        return new OutputStream()
        {
            private boolean closed = false;

            public void write(int b)
                throws IOException
            {
                if (octs != null)
                {
                    octs.write(b);
                }
                // The digest is fed in both modes, and also when a precalculated hash will be
                // signed instead of this digest.
                md.update((byte)b);
            }

            public void write(byte[] b, int off, int len)
                throws IOException
            {
                if (octs != null)
                {
                    octs.write(b, off, len);
                }
                md.update(b, off, len);
            }

            public void close()
                throws IOException
            {
                // Makes close idempotent; without it, a second call would append the trailer to
                // the output again.
                if (closed)
                {
                    return;
                }
                closed = true;

                // Nested BER generators must be closed innermost first: the octet string, then the
                // encapsulated content info, before anything else is written into SignedData.
                if (octs != null)
                {
                    octs.close();
                }
                eiGen.close();

                byte[] hash = (precalculatedHash != null) ? precalculatedHash : md.digest();
                SignerInfo signerInfo = generateSignerInfo(contentType, hash);

                try
                {
                    // Certificates go in as implicit [0] and CRLs as implicit [1], each only when
                    // the store yields any, with sets kept in list order.
                    List certs = CertificateStore.getCertificateStructures(certificateStore);
                    if (certs.size() > 0)
                    {
                        ASN1Set set = Asn1SetUtils.createSet(certs);
                        sigGen.getRawOutputStream().write(new DERTaggedObject(false, 0, set).getEncoded());
                    }
                    List crls = CertificateStore.getCrlStructures(certificateStore);
                    if (crls.size() > 0)
                    {
                        ASN1Set set = Asn1SetUtils.createSet(crls);
                        sigGen.getRawOutputStream().write(new DERTaggedObject(false, 1, set).getEncoded());
                    }
                }
                catch (CMSException e)
                {
                    throw new LocalIOException(new PKCS7Exception(5, e));
                }

                // SignerInfos is a set with this one signer; closing sigGen and then sGen ends
                // SignedData and then ContentInfo.
                sigGen.getRawOutputStream().write(new DERSet(signerInfo).getEncoded());
                sigGen.close();
                sGen.close();
            }
        };
    }

    private MessageDigest newDigest()
        throws NoSuchAlgorithmException, CMSException
    {
        try
        {
            // An unknown OID passes through the normalizer unchanged and is tried as a JCA name.
            // NoSuchAlgorithmException propagates, while a missing provider becomes CMSException.
            String name = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(digestOid);
            return AlgorithmNameNormalizer.INSTANCE.getDigestInstance(name, provider);
        }
        catch (NoSuchProviderException e)
        {
            throw new CMSException("provider not found: " + provider, e);
        }
    }

    private SignerInfo generateSignerInfo(DERObjectIdentifier contentType, byte[] hash)
        throws IOException
    {
        try
        {
            // Attributes are added in this order: contentType unless embedded or supplied,
            // signingTime (current time) unless supplied, messageDigest from hash, then each
            // supplied attribute except messageDigest. For example, supplying {signingTime,
            // messageDigest} yields contentType, the computed messageDigest and the supplied
            // signingTime, and the supplied digest is dropped.
            ASN1EncodableVector v = new ASN1EncodableVector();
            AttributeTable given = signedAttributes;

            // Counter-signatures (embedded) carry no content type attribute.
            if (!options.isEmbedded() && (given == null || given.get(CMSAttributes.contentType) == null))
            {
                v.add(new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
            }
            if (given == null || given.get(CMSAttributes.signingTime) == null)
            {
                v.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
            }
            v.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(hash))));
            if (given != null)
            {
                ASN1EncodableVector g = given.toASN1EncodableVector();
                for (int i = 0; i != g.size(); i++)
                {
                    Attribute a = Attribute.getInstance(g.get(i));
                    if (!a.getAttrType().equals(CMSAttributes.messageDigest))
                    {
                        v.add(a);
                    }
                }
            }
            // DERSet sorts its elements by encoding, so the order above does not affect the
            // output; the signature covers this DER encoding, tagged as a SET.
            ASN1Set signedAttrs = new DERSet(v);

            // The credential signs the encoded attributes with the digest named by digestOid, not
            // the content itself.
            DigestAlgorithm digestAlgorithm = DigestAlgorithm.forName(digestOid);
            byte[] sigValue = credential.signStream(new ByteArrayInputStream(signedAttrs.getEncoded()), digestAlgorithm);
            log.debug("Firma CMS generada con " + digestAlgorithm.getName() + " por: "
                + certificate.getSubjectDN().getName());

            ASN1Set unsignedAttrs = null;
            // A null or empty table leaves unsigned attributes out of the SignerInfo.
            if (unsignedAttributes != null && unsignedAttributes.toASN1EncodableVector().size() > 0)
            {
                unsignedAttrs = new DERSet(unsignedAttributes.toASN1EncodableVector());
            }

            // The signer is identified by the issuer and serial number parsed from the
            // certificate's TBS part.
            TBSCertificateStructure tbs = TBSCertificateStructure.getInstance(
                ASN1Object.fromByteArray(certificate.getTBSCertificate()));
            SignerIdentifier sid = new SignerIdentifier(
                new IssuerAndSerialNumber(tbs.getIssuer(), tbs.getSerialNumber().getValue()));

            return new SignerInfo(sid,
                new AlgorithmIdentifier(new DERObjectIdentifier(digestOid), new DERNull()),
                signedAttrs,
                encryptionAlgorithm(),
                new DEROctetString(sigValue),
                unsignedAttrs);
        }
        catch (CryptoException e)
        {
            // Signing and certificate encoding failures are wrapped so that the stream's close
            // reports them as IOException.
            throw new LocalIOException(new PKCS7Exception(5, e));
        }
        catch (CertificateEncodingException e)
        {
            throw new LocalIOException(new PKCS7Exception(5, e));
        }
    }

    private AlgorithmIdentifier encryptionAlgorithm()
    {
        // Picks the SignerInfo's signature algorithm from the certificate's key algorithm.
        String keyAlg = certificate.getPublicKey().getAlgorithm();

        if ("DSA".equals(keyAlg))
        {
            // DSA always gets dsa-with-SHA1, whatever digestOid is.
            return new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa_with_sha1);
        }
        if ("EC".equals(keyAlg) || "ECDSA".equals(keyAlg))
        {
            // EC keys take the ECDSA OID that matches the digest name. For example, the SHA-384
            // OID normalizes to SHA384 and yields ecdsa-with-SHA384, while SHA1 or any other name
            // falls back to ecdsa-with-SHA1.
            String name = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(digestOid);
            if ("SHA224".equals(name))
                return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA224);
            if ("SHA256".equals(name))
                return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
            if ("SHA384".equals(name))
                return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA384);
            if ("SHA512".equals(name))
                return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA512);
            return new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA1);
        }
        // Every other key algorithm is treated as RSA, with NULL parameters.
        return new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, new DERNull());
    }
}
