/*
 * Parses a CMS SignedData and verifies each signer against the certificates the structure itself
 * carries. The constructor takes the encapsulated content as bytes, or else keeps an external
 * stream given by the caller. readContent drains that stream into memory and clears the cached
 * signer list, so readContent must run before getSignerInfos or verify if the signatures are to
 * cover the content. Signer infos and the certificate store are built lazily on first use and then
 * cached.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import com.sydenor.dsp.module.motor.cms.pkcs7.CertificateStore;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSTypedStream;

import com.sydenor.dsp.module.motor.cms.SignatureValidationResult;

/**
 * SignedData leído de un flujo, con el contenido encapsulado o con el contenido externo que se
 * entrega aparte (firma separada).
 */
public class CmsSignedData
{
    private final SignedData signedData;
    private final String contentTypeOid;
    private CMSTypedStream externalContent;
    /**
     * Holds either the encapsulated octets or the drained external stream; while it is null,
     * signers are built without content.
     */
    private byte[] content;
    /**
     * Lazy cache; readContent sets it back to null so that signers are rebuilt with the content.
     */
    private MultiValueIndex signerInfos;
    private CertificateStore certStore;

    /**
     * true when the structure carries no encapsulated content and none was given.
     */
    public boolean detached;

    public CmsSignedData(byte[] sigBlock)
        throws CMSException
    {
        this(new ASN1InputStream(sigBlock));
    }

    public CmsSignedData(InputStream sigData)
        throws CMSException
    {
        this(null, sigData);
    }

    /**
     * signedContent is the external content of a detached signature; it is used only when the
     * structure has no encapsulated content of its own.
     */
    public CmsSignedData(CMSTypedStream signedContent, InputStream sigData)
        throws CMSException
    {
        ContentInfo contentInfo = Asn1SetUtils.readContentInfo(sigData);
        try
        {
            // A ContentInfo whose content is not a SignedData ends as CMSException, like a
            // malformed stream in readContentInfo.
            this.signedData = SignedData.getInstance(contentInfo.getContent());
        }
        catch (IllegalArgumentException e)
        {
            throw new CMSException("Malformed content.", e);
        }
        catch (ClassCastException e)
        {
            throw new CMSException("Malformed content.", e);
        }

        this.contentTypeOid = signedData.getEncapContentInfo().getContentType().getId();

        // Encapsulated content takes precedence, and signedContent is then ignored entirely.
        if (signedData.getEncapContentInfo().getContent() != null)
        {
            this.content = ASN1OctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
            this.detached = false;
        }
        else
        {
            this.externalContent = signedContent;
            // For example, a detached signature read with the one-argument constructor gets
            // detached = true and has no content.
            this.detached = (signedContent == null);
        }
    }

    /**
     * The signed content as a typed stream. For a detached signature without external content,
     * reading the stream fails with IOException.
     */
    public CMSTypedStream getSignedContent()
    {
        if (content != null)
        {
            return new CMSTypedStream(contentTypeOid, new ByteArrayInputStream(content));
        }
        if (externalContent != null)
        {
            return externalContent;
        }
        // The failure is deferred to the first read, so a caller that only asks for the type OID
        // does not fail.
        return new CMSTypedStream(contentTypeOid, new InputStream()
        {
            public int read()
                throws IOException
            {
                throw new IOException("Content not present in detached signature.");
            }
        });
    }

    /**
     * Reads the external content, if any, so the signers can be verified against it.
     */
    public void readContent()
        throws CMSException
    {
        // Runs only for external content that has not been drained yet; otherwise the call does
        // nothing. The whole stream is held in memory.
        if (content == null && externalContent != null)
        {
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = externalContent.getContentStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) >= 0)
                {
                    out.write(buf, 0, len);
                }
                content = out.toByteArray();
                // Signers built before this point hold null content and would check only the
                // signed attributes.
                signerInfos = null;
            }
            catch (IOException e)
            {
                throw new CMSException("can't read signed content.", e);
            }
        }
    }

    public String getSignedContentTypeOid()
    {
        return contentTypeOid;
    }

    public MultiValueIndex getSignerInfos()
    {
        if (signerInfos == null)
        {
            ASN1Set s = signedData.getSignerInfos();
            List list = new ArrayList();

            for (int i = 0; i != s.size(); i++)
            {
                // When content is null, the signer receives no processable content, which matches
                // the false flag that verify passes to validate.
                list.add(new CmsSignerInfo(SignerInfo.getInstance(s.getObjectAt(i)),
                    signedData.getEncapContentInfo().getContentType(),
                    (content != null) ? new CMSProcessableByteArray(content) : null, null));
            }
            signerInfos = new MultiValueIndex(list);
        }
        return signerInfos;
    }

    public CertificateStore getCertificateStore()
        throws CMSException
    {
        if (certStore == null)
        {
            // Built once from the structure's certificates and CRLs; later calls return the same
            // store.
            certStore = CertificateStore.build(signedData.getCertificates(), signedData.getCRLs(),
                CryptoUtils.getProvider());
        }
        return certStore;
    }

    /**
     * Every signer must verify with the certificate the structure carries for it. Without the
     * content, only the signature over the signed attributes is checked.
     */
    public void verify()
        throws CMSException
    {
        CertificateStore store = getCertificateStore();

        for (Iterator it = getSignerInfos().getAll().iterator(); it.hasNext();)
        {
            CmsSignerInfo signer = (CmsSignerInfo)it.next();
            // Certificates are looked up by the signer identifier in the embedded store only; an
            // empty result aborts verification for all signers.
            Collection certs = store.getCertificates(signer.getSID());
            if (certs.isEmpty())
            {
                throw new CMSException("signer certificate not found.");
            }
            // Only the first matching certificate is used, even if several match.
            PublicKey key = ((X509Certificate)certs.iterator().next()).getPublicKey();

            // The third argument is true only after encapsulated content or a readContent call;
            // otherwise just the signed-attributes signature is checked.
            SignatureValidationResult result = signer.validate(key, true, content != null);
            if (!result.getExceptions().isEmpty())
            {
                // Only the first collected exception becomes the cause; the others are not
                // reported.
                throw new CMSException("signature verification error.", (Exception)result.getExceptions().get(0));
            }
            // A null or false result counts as a failure, and the first failing signer stops the
            // loop.
            if (!Boolean.TRUE.equals(result.getResult()))
            {
                throw new CMSException("signature not verified.");
            }
        }
    }
}
