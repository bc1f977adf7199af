/*
 * Holds one signer of a CMS SignedData, together with either the signed content or a digest
 * computed elsewhere, and checks that signer. The constructor copies the algorithms, both
 * attribute sets and the signature octets out of the SignerInfo, and every later read,
 * verification and re-encoding uses those copies. Verification runs in three steps:
 * computeContentDigest streams the content through a MessageDigest, checkMessageDigest compares
 * the result with the messageDigest attribute, and verifySignedAttributes checks the signature
 * value. validate runs the same steps but collects failures in a result object, and resultDigest
 * keeps the digest from the last run.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import com.sydenor.dsp.module.motor.cms.SignatureValidationResult;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;

/**
 * Un firmante (SignerInfo) de un SignedData junto con el contenido firmado, o su resumen ya
 * calculado, para poder verificarlo. Los campos son protegidos para que las subclases puedan
 * modificar la firma (atributos no firmados, valor de firma).
 */
public class CmsSignerInfo
{
    /**
     * Source SignerInfo. Only its SID is read after construction, by getSID,
     * getSignerCertificateInfo and toSignerInfo2, so the signer identity cannot be changed through
     * the copied fields.
     */
    protected SignerInfo info;
    /**
     * Expected content type, compared with the contentType signed attribute. When it is null, or
     * when it equals the counterSignature OID, the attribute may be missing.
     */
    protected DERObjectIdentifier contentType;
    /**
     * When non-null, the digest is always recomputed from this content and the digest field is
     * ignored.
     */
    protected CMSProcessable content;
    /** Precomputed digest of the content, used when content is null. */
    protected byte[] digest;
    /**
     * Its OID picks both the MessageDigest used on the content and the digest half of the
     * signature algorithm name.
     */
    protected AlgorithmIdentifier digestAlgorithm;
    protected AlgorithmIdentifier encryptionAlgorithm;
    /**
     * Null means the signature value covers the content, or the stored digest, directly. Otherwise
     * it covers the encoding of this set, and the content is checked only through the
     * messageDigest attribute.
     */
    protected ASN1Set signedAttributes;
    /**
     * May be replaced through setUnsignedAttributes. These attributes are outside what the
     * signature covers, so replacing them never changes the verification outcome.
     */
    protected ASN1Set unsignedAttributes;
    /**
     * Raw octets of the SignerInfo's encryptedDigest, passed as is to Signature.verify or
     * CryptoUtils.verifySignature.
     */
    protected byte[] signature;
    /** Content digest computed by the last verification. */
    protected byte[] resultDigest;

    public CmsSignerInfo(
        SignerInfo info,
        DERObjectIdentifier contentType,
        CMSProcessable content,
        byte[] digest)
    {
        this.info = info;
        this.contentType = contentType;
        this.content = content;
        this.digest = digest;
        this.digestAlgorithm = info.getDigestAlgorithm();
        this.signedAttributes = info.getAuthenticatedAttributes();
        this.unsignedAttributes = info.getUnauthenticatedAttributes();
        this.encryptionAlgorithm = info.getDigestEncryptionAlgorithm();
        // Only the octets are kept; toSignerInfo2 wraps them again in a new DEROctetString.
        this.signature = info.getEncryptedDigest().getOctets();
    }

    public SignerInfo getSignerInfo()
    {
        return info;
    }

    public DERObjectIdentifier getContentType()
    {
        return contentType;
    }

    public CMSProcessable getContent()
    {
        return content;
    }

    public byte[] getDigest()
    {
        return digest;
    }

    public void setDigest(byte[] digest)
    {
        this.digest = digest;
    }

    public CertificateSelector getSID()
    {
        return CertificateSelector.fromSignerIdentifier(info.getSID());
    }

    /**
     * Issuer and serial number of the signer certificate as the SignerInfo names them.
     */
    public SignerCertificateInfo getSignerCertificateInfo()
        throws IOException
    {
        return SignerCertificateInfo.of(info.getSID());
    }

    public int getVersion()
    {
        return info.getVersion().getValue().intValue();
    }

    public String getDigestAlgOID()
    {
        return digestAlgorithm.getObjectId().getId();
    }

    public String getDigestAlgOid()
    {
        return getDigestAlgOID();
    }

    public String getDigestOid()
    {
        return getDigestAlgOID();
    }

    /**
     * DER encoding of the digest algorithm parameters, or null when there are none.
     */
    public byte[] getDigestAlgParams()
    {
        return encodeParams(digestAlgorithm);
    }

    public byte[] getDigestParams()
    {
        return getDigestAlgParams();
    }

    public byte[] getDigestParameters()
    {
        return getDigestAlgParams();
    }

    public String getEncryptionAlgOID()
    {
        return encryptionAlgorithm.getObjectId().getId();
    }

    public byte[] getEncryptionAlgParams()
    {
        return encodeParams(encryptionAlgorithm);
    }

    private static byte[] encodeParams(AlgorithmIdentifier alg)
    {
        try
        {
            // Wraps IOException in an unchecked exception so that both parameter getters can be
            // called without a throws clause.
            return Asn1SetUtils.encodeParameters(alg.getParameters());
        }
        catch (IOException e)
        {
            throw new RuntimeException("exception getting algorithm parameters.", e);
        }
    }

    /**
     * Signed attributes, or null when the signer has none.
     */
    public AttributeTable getSignedAttributes()
    {
        if (signedAttributes == null)
        {
            return null;
        }
        // Builds a new table from the current set on every call, so the result reflects any later
        // change to the field.
        return new AttributeTable(signedAttributes);
    }

    /**
     * Unsigned attributes, or null when the signer has none.
     */
    public AttributeTable getUnsignedAttributes()
    {
        if (unsignedAttributes == null)
        {
            return null;
        }
        return new AttributeTable(unsignedAttributes);
    }

    public void setUnsignedAttributes(DERSet unsignedAttributes)
    {
        // Affects getUnsignedAttributes and toSignerInfo2 only; the verification methods never
        // read this field.
        this.unsignedAttributes = unsignedAttributes;
    }

    public byte[] getSignature()
    {
        return signature;
    }

    /**
     * DER encoding of the signed attributes, the bytes the signature value covers.
     */
    public byte[] getEncodedSignedAttributes()
        throws IOException
    {
        if (signedAttributes == null)
        {
            return null;
        }
        // The set encodes with a universal SET tag. This is the form a CMS signature over signed
        // attributes covers, not the implicitly tagged form stored inside SignerInfo.
        return signedAttributes.getEncoded();
    }

    /**
     * The SignerInfo this object encodes, with the current attributes and signature value.
     */
    public SignerInfo toSignerInfo2()
    {
        // The SID comes from the original SignerInfo and every other field from its current copy,
        // so an unsigned attribute set replaced earlier appears in the result.
        return new SignerInfo(info.getSID(), digestAlgorithm, signedAttributes,
            encryptionAlgorithm, new DEROctetString(signature), unsignedAttributes);
    }

    public SignerInfo toSignerInfo()
    {
        return toSignerInfo2();
    }

    public SignerInfo getEncodedAttributes()
    {
        return toSignerInfo();
    }

    /**
     * Verifies with the engine's default provider.
     */
    public boolean verify(PublicKey key)
        throws NoSuchAlgorithmException, NoSuchProviderException, CMSException
    {
        return verifyWithKey(key, CryptoUtils.getProvider());
    }

    /**
     * Checks the content digest against the messageDigest attribute (when there are signed
     * attributes) and the signature value with the key.
     */
    public boolean verifyWithKey(PublicKey key, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException, CMSException
    {
        try
        {
            // Returns the stored digest when there is no content, and that digest may be null.
            byte[] contentDigest = computeContentDigest(provider);
            // Recorded before any check, so the digest is still kept when a later check throws.
            resultDigest = contentDigest;

            // With signed attributes, the content is never fed to the Signature: it is bound only
            // by the messageDigest comparison, and the signature covers the encoded attributes.
            if (signedAttributes != null)
            {
                checkMessageDigest(contentDigest);
                return verifySignedAttributes(key, provider);
            }

            // Without signed attributes, the signature covers the content bytes themselves, so the
            // content is streamed into the Signature.
            if (content != null)
            {
                final Signature sig = signatureInstance(provider);
                sig.initVerify(key);
                content.write(new SignatureOutputStream(sig));
                return sig.verify(signature);
            }

            // Digest only and no attributes: CryptoUtils checks the signature over the precomputed
            // digest, using the digest algorithm named by the signer's OID.
            if (contentDigest == null)
            {
                throw new CMSException("no content or digest to verify.");
            }
            return CryptoUtils.verifySignature(contentDigest, signature, key,
                com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm.forName(getDigestAlgOID()));
        }
        catch (InvalidKeyException e)
        {
            throw new CMSException("key not appropriate to signature in message.", e);
        }
        catch (IOException e)
        {
            throw new CMSException("can't process content to verify signature.", e);
        }
        catch (SignatureException e)
        {
            // Keeping the SignatureException as the cause lets validate treat the failure as a
            // negative verdict instead of an error.
            throw new CMSException("invalid signature format in message: " + e.getMessage(), e);
        }
        catch (com.sydenor.dsp.module.motor.exception.CryptoException e)
        {
            throw new CMSException("signature verification error.", e);
        }
    }

    /**
     * Collects the outcome instead of throwing. validateSignature checks the signature value,
     * validateHash the content digest; with both the full verification runs. A result of null
     * means there was nothing to decide on.
     */
    public SignatureValidationResult validate(PublicKey key, boolean validateSignature, boolean validateHash)
    {
        // The result stays unset unless a branch sets it. Examples are neither flag set, the
        // signature check alone on a signer without signed attributes, or the hash check alone
        // with no attributes or no digest.
        SignatureValidationResult result = new SignatureValidationResult();
        String provider = CryptoUtils.getProvider();

        try
        {
            if (validateSignature && validateHash)
            {
                // Any failure inside comes back as a CMSException. The handlers below give FALSE
                // only when its cause is a SignatureException.
                result.setResult(Boolean.valueOf(verifyWithKey(key, provider)));
            }
            else if (validateSignature)
            {
                // The content is not at hand: only the signature over the signed attributes can
                // be checked.
                if (signedAttributes != null)
                {
                    result.setResult(Boolean.valueOf(verifySignedAttributes(key, provider)));
                }
            }
            else if (validateHash)
            {
                // Hash only: the digest is compared with the messageDigest attribute and the
                // signature value is not checked.
                byte[] contentDigest = computeContentDigest(provider);
                resultDigest = contentDigest;
                if (signedAttributes != null && contentDigest != null)
                {
                    checkMessageDigest(contentDigest);
                    // Reached only when checkMessageDigest threw nothing.
                    result.setResult(Boolean.TRUE);
                }
            }
        }
        catch (SignatureException e)
        {
            result.addException(e);
            // A mismatched digest, content type or signature counts as a negative verdict, not as
            // an error.
            result.setResult(Boolean.FALSE);
        }
        catch (CMSException e)
        {
            result.addException(e);
            // Other causes, such as an unsuitable key or an unreadable content stream, are
            // recorded without a verdict.
            if (e.getUnderlyingException() instanceof SignatureException)
            {
                result.setResult(Boolean.FALSE);
            }
        }
        catch (Exception e)
        {
            // For example, an unknown algorithm or provider: the exception is recorded and the
            // result is left as it was.
            result.addException(e);
        }
        return result;
    }

    private byte[] computeContentDigest(String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException, IOException, CMSException
    {
        if (content == null)
        {
            // The stored digest is returned unchanged, possibly null; callers decide whether null
            // is acceptable.
            return digest;
        }

        // The OID is turned into a name because MessageDigest instances are looked up by name.
        String digestName = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(getDigestAlgOID());
        final MessageDigest md = AlgorithmNameNormalizer.INSTANCE.getDigestInstance(digestName, provider);

        // Forwards each byte written by the content straight into the digest, so the content is
        // never buffered.
        content.write(new OutputStream()
        {
            public void write(byte[] bytes, int off, int len)
            {
                md.update(bytes, off, len);
            }

            public void write(int b)
            {
                md.update((byte)b);
            }
        });
        return md.digest();
    }

    private void checkMessageDigest(byte[] contentDigest)
        throws SignatureException
    {
        // Non-null here, because both callers enter only when signedAttributes is set.
        AttributeTable at = getSignedAttributes();
        Attribute messageDigest = at.get(CMSAttributes.messageDigest);
        Attribute type = at.get(CMSAttributes.contentType);

        if (messageDigest == null)
        {
            throw new SignatureException("no hash for content found in signed attributes");
        }

        // Counter-signatures carry no content type attribute.
        if (type == null && contentType != null && !contentType.equals(CMSAttributes.counterSignature))
        {
            throw new SignatureException("no content type id found in signed attributes");
        }

        // Only the first value of the messageDigest attribute is compared.
        DERObject hash = messageDigest.getAttrValues().getObjectAt(0).getDERObject();

        if (hash instanceof ASN1OctetString)
        {
            // MessageDigest.isEqual needs the same length and bytes. A null contentDigest also
            // counts as different here, because an octet string hash can only be confirmed by a
            // digest.
            if (contentDigest == null || !MessageDigest.isEqual(contentDigest, ((ASN1OctetString)hash).getOctets()))
            {
                throw new SignatureException("content hash found in signed attributes different");
            }
        }
        else if (hash instanceof DERNull)
        {
            // A NULL attribute value is accepted only when no digest is available.
            if (contentDigest != null)
            {
                throw new SignatureException("NULL hash found in signed attributes when one expected");
            }
        }

        // Compared only when both sides exist; a missing attribute has already been handled above.
        if (type != null && contentType != null)
        {
            // Only the first value of the contentType attribute is compared against the expected
            // OID.
            DERObject typeValue = type.getAttrValues().getObjectAt(0).getDERObject();
            if (!contentType.equals(typeValue))
            {
                throw new SignatureException("contentType in signed attributes different");
            }
        }
    }

    private boolean verifySignedAttributes(PublicKey key, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException,
        SignatureException, IOException
    {
        Signature sig = signatureInstance(provider);
        sig.initVerify(key);
        // Never null here, because callers reach this only with signed attributes present.
        sig.update(getEncodedSignedAttributes());
        return sig.verify(signature);
    }

    private Signature signatureInstance(String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        String digestName = AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(getDigestAlgOID());
        String encName = AlgorithmNameNormalizer.INSTANCE.getEncryptionAlgName(getEncryptionAlgOID());

        // Joins the two normalized names around "with". For example, if they are SHA256 and RSA,
        // the instance requested is SHA256withRSA.
        return AlgorithmNameNormalizer.INSTANCE.getSignatureInstance(digestName + "with" + encName, provider);
    }

    /**
     * Adapts a Signature to the OutputStream that CMSProcessable.write expects. A
     * SignatureException is turned into an IOException, so verifyWithKey reports it as a content
     * processing failure and validate records it without a verdict.
     */
    private static class SignatureOutputStream
        extends OutputStream
    {
        private final Signature sig;

        SignatureOutputStream(Signature sig)
        {
            this.sig = sig;
        }

        public void write(byte[] bytes, int off, int len)
            throws IOException
        {
            try
            {
                sig.update(bytes, off, len);
            }
            catch (SignatureException e)
            {
                throw new IOException("signature problem: " + e);
            }
        }

        public void write(int b)
            throws IOException
        {
            try
            {
                sig.update((byte)b);
            }
            catch (SignatureException e)
            {
                throw new IOException("signature problem: " + e);
            }
        }
    }
}
