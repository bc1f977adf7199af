/*
 * Turns the certificates and crls sets of a SignedData into BouncyCastle collection X509Stores of
 * a given store type. Each method walks its ASN.1 set, re-encodes the selected entries to DER,
 * parses them and wraps the list in a store named by a fixed prefix plus the type. A null set
 * gives an empty store, and the first entry that fails to parse aborts with a CMSException. The
 * class keeps no state and is used through INSTANCE.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.x509.NoSuchStoreException;
import org.bouncycastle.x509.X509CollectionStoreParameters;
import org.bouncycastle.x509.X509Store;
import org.bouncycastle.x509.X509V2AttributeCertificate;

/**
 * Construye almacenes X509Store (certificados, certificados de atributo y CRLs) a partir de los
 * campos certificates y crls de un SignedData.
 */
public class SignedDataHelper
{
    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final SignedDataHelper INSTANCE = new SignedDataHelper();

    private SignedDataHelper()
    {
    }

    /**
     * Plain certificates (SEQUENCE) of the set; tagged entries are skipped.
     */
    public X509Store createCertificateStore(String type, String provider, ASN1Set certSet)
        throws NoSuchStoreException, NoSuchProviderException, CMSException
    {
        List certs = new ArrayList();

        if (certSet != null)
        {
            // Created only when there is something to parse; a null provider falls back to the
            // default lookup.
            CertificateFactory cf = certificateFactory(provider);
            for (Enumeration e = certSet.getObjects(); e.hasMoreElements();)
            {
                DEREncodable obj = (DEREncodable)e.nextElement();
                // A plain certificate is encoded as a SEQUENCE, while the tagged choices in the
                // set are left to createAttributeStore.
                if (obj.getDERObject() instanceof ASN1Sequence)
                {
                    try
                    {
                        // Re-encoded to bytes because CertificateFactory parses only from a
                        // stream.
                        certs.add(cf.generateCertificate(new ByteArrayInputStream(obj.getDERObject().getEncoded())));
                    }
                    catch (IOException ex)
                    {
                        throw new CMSException("can't re-encode certificate!", ex);
                    }
                    catch (CertificateException ex)
                    {
                        throw new CMSException("can't re-encode certificate!", ex);
                    }
                }
            }
        }

        // The store type is a prefix plus the given type; for example, "Collection" gives
        // "Certificate/Collection".
        return X509Store.getInstance("Certificate/" + type, new X509CollectionStoreParameters(certs), provider);
    }

    /**
     * Version 2 attribute certificates ([2] IMPLICIT) of the set.
     */
    public X509Store createAttributeStore(String type, String provider, ASN1Set certSet)
        throws NoSuchStoreException, NoSuchProviderException, CMSException
    {
        List certs = new ArrayList();

        if (certSet != null)
        {
            for (Enumeration e = certSet.getObjects(); e.hasMoreElements();)
            {
                DEREncodable obj = (DEREncodable)e.nextElement();
                if (obj.getDERObject() instanceof ASN1TaggedObject)
                {
                    ASN1TaggedObject tagged = (ASN1TaggedObject)obj.getDERObject();
                    // Only tag 2 is taken; untagged entries and other tag numbers are skipped.
                    if (tagged.getTagNo() == 2)
                    {
                        try
                        {
                            // The tag is implicit (false), so it replaced the SEQUENCE tag. The
                            // entry is read back as a SEQUENCE and re-encoded in that form for the
                            // parser.
                            certs.add(new X509V2AttributeCertificate(
                                ASN1Sequence.getInstance(tagged, false).getEncoded()));
                        }
                        catch (IOException ex)
                        {
                            throw new CMSException("can't re-encode attribute certificate!", ex);
                        }
                    }
                }
            }
        }

        return X509Store.getInstance("AttributeCertificate/" + type, new X509CollectionStoreParameters(certs), provider);
    }

    public X509Store createCrlStore(String type, String provider, ASN1Set crlSet)
        throws NoSuchStoreException, NoSuchProviderException, CMSException
    {
        List crls = new ArrayList();

        if (crlSet != null)
        {
            CertificateFactory cf = certificateFactory(provider);
            for (Enumeration e = crlSet.getObjects(); e.hasMoreElements();)
            {
                DEREncodable obj = (DEREncodable)e.nextElement();
                // No filtering: every entry of the crls set is parsed as a CRL.
                try
                {
                    crls.add(cf.generateCRL(new ByteArrayInputStream(obj.getDERObject().getEncoded())));
                }
                catch (IOException ex)
                {
                    throw new CMSException("can't re-encode CRL!", ex);
                }
                catch (CRLException ex)
                {
                    throw new CMSException("can't re-encode CRL!", ex);
                }
            }
        }

        // Same naming as the certificate store, with the prefix "CRL/".
        return X509Store.getInstance("CRL/" + type, new X509CollectionStoreParameters(crls), provider);
    }

    private static CertificateFactory certificateFactory(String provider)
        throws NoSuchProviderException, CMSException
    {
        try
        {
            // The null check lets callers that give no provider use the JCA default lookup.
            return (provider == null) ? CertificateFactory.getInstance("X.509")
                : CertificateFactory.getInstance("X.509", provider);
        }
        catch (CertificateException e)
        {
            throw new CMSException("can't get certificate factory.", e);
        }
    }
}
