/*
 * Parses an RFC 3161 timestamp token. The constructor checks that the ContentInfo is a SignedData
 * whose encapsulated content is a TSTInfo, unwraps the TSTInfo from its octet string and keeps it
 * in an Info. Info reads genTime at once, so a malformed time fails construction rather than a
 * later getter. The signer accessors all go through the CmsContent built from the same ContentInfo
 * and use its first signer.
 */
package com.sydenor.dsp.module.motor.cms.ts.bcadapted;

import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.AlgorithmNameNormalizer;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsContent;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignerInfo;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.tsp.TSPException;

/**
 * Sello de tiempo RFC 3161 (TimeStampToken): un SignedData cuyo contenido es un TSTInfo.
 */
public class BcTimeStampToken
{
    private final ContentInfo contentInfo;
    private final CmsContent signedData;
    private final Info info;

    public BcTimeStampToken(ContentInfo contentInfo)
        throws TSPException
    {
        // Two type checks are needed: this outer one for signedData and the one below for
        // id_ct_TSTInfo. Any other SignedData is rejected with the same message.
        if (!contentInfo.getContentType().equals(PKCSObjectIdentifiers.signedData))
        {
            throw new TSPException("ContentInfo object not for a time stamp.");
        }
        this.contentInfo = contentInfo;
        // The CmsContent wraps the whole ContentInfo for signer access. The SignedData read below
        // parses the same content again, only to reach the encapsulated TSTInfo.
        this.signedData = new CmsContent(contentInfo);

        SignedData sd = SignedData.getInstance(contentInfo.getContent());
        if (!sd.getEncapContentInfo().getContentType().equals(PKCSObjectIdentifiers.id_ct_TSTInfo))
        {
            throw new TSPException("ContentInfo object not for a time stamp.");
        }
        DEREncodable content = sd.getEncapContentInfo().getContent();
        // Detached content, with eContent absent, has no TSTInfo to read. It is rejected instead
        // of yielding a token whose info is null.
        if (content == null)
        {
            throw new TSPException("time stamp token without TSTInfo.");
        }
        try
        {
            // The eContent is an OCTET STRING holding the DER of the TSTInfo, so its octets are
            // parsed a second time. getInstance throws IllegalArgumentException when the object is
            // not an octet string or not a TSTInfo, which the second catch maps to a TSPException.
            ASN1InputStream aIn = new ASN1InputStream(ASN1OctetString.getInstance(content).getOctets());
            this.info = new Info(TSTInfo.getInstance(aIn.readObject()));
        }
        catch (IOException e)
        {
            throw new TSPException("problem processing TSTInfo: " + e.getMessage(), e);
        }
        catch (IllegalArgumentException e)
        {
            throw new TSPException("unknown object in TSTInfo: " + e.getMessage(), e);
        }
    }

    public BcTimeStampToken(byte[] encoded)
        throws TSPException, IOException
    {
        // Only the first ASN.1 object in encoded is read, and any trailing bytes are ignored. An
        // IOException from unreadable input propagates as declared.
        this(ContentInfo.getInstance(new ASN1InputStream(encoded).readObject()));
    }

    public CmsContent getSignedData()
    {
        return signedData;
    }

    public Info getTimeStampInfo()
    {
        return info;
    }

    /**
     * The single signer of the token, or null when the token has none.
     */
    public CmsSignerInfo getSignerInfo()
    {
        Collection signers = signedData.getSignerInfos().getAll();
        // An RFC 3161 token carries one signer, so the first one in the collection is taken. An
        // empty signer set, such as in the tokens TimeStampTokenGenerator builds, gives null.
        return signers.isEmpty() ? null : (CmsSignerInfo)signers.iterator().next();
    }

    /**
     * Signed attributes of the token's signer (null when there are none).
     */
    public AttributeTable getSignedAttributes()
    {
        CmsSignerInfo signer = getSignerInfo();
        return (signer == null) ? null : signer.getSignedAttributes();
    }

    public AttributeTable getUnsignedAttributes()
    {
        CmsSignerInfo signer = getSignerInfo();
        return (signer == null) ? null : signer.getUnsignedAttributes();
    }

    public ContentInfo toContentInfo()
    {
        return contentInfo;
    }

    /**
     * DER encoding of the token's ContentInfo.
     */
    public byte[] getEncoded()
    {
        // The ContentInfo is re-encoded in DER, so the result can differ from the input bytes when
        // those were BER-encoded.
        return contentInfo.getDEREncoded();
    }

    /**
     * Datos del TSTInfo del sello.
     */
    public static class Info
    {
        private final TSTInfo tstInfo;
        private final Date genTime;

        Info(TSTInfo tstInfo)
            throws TSPException
        {
            this.tstInfo = tstInfo;
            try
            {
                // A ParseException from the GeneralizedTime becomes a TSPException without its
                // cause.
                this.genTime = tstInfo.getGenTime().getDate();
            }
            catch (ParseException e)
            {
                throw new TSPException("unable to parse genTime field");
            }
        }

        public Date getGenTime()
        {
            return genTime;
        }

        public String getPolicy()
        {
            return tstInfo.getPolicy().getId();
        }

        public BigInteger getSerialNumber()
        {
            return tstInfo.getSerialNumber().getValue();
        }

        public GeneralName getTsa()
        {
            return tstInfo.getTsa();
        }

        public BigInteger getNonce()
        {
            // The nonce is optional in a TSTInfo, and this returns null when the TSA included
            // none.
            return (tstInfo.getNonce() == null) ? null : tstInfo.getNonce().getValue();
        }

        public String getMessageImprintAlgOID()
        {
            // Returns the OID in dotted form, for example 2.16.840.1.101.3.4.2.1 for SHA-256.
            return tstInfo.getMessageImprint().getHashAlgorithm().getObjectId().getId();
        }

        /**
         * Name of the imprint hash algorithm (SHA1, SHA256...), or its OID when unknown.
         */
        public String getHashAlgorithmName()
        {
            return AlgorithmNameNormalizer.INSTANCE.getDigestAlgName(getMessageImprintAlgOID());
        }

        public byte[] getMessageImprintDigest()
        {
            return tstInfo.getMessageImprint().getHashedMessage();
        }

        public TSTInfo toTSTInfo()
        {
            return tstInfo;
        }

        public byte[] getEncoded()
            throws IOException
        {
            return tstInfo.getEncoded();
        }
    }
}
