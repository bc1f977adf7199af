package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.BERSet;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSException;

/**
 * Utilidades ASN.1 para leer ContentInfo y construir conjuntos (SET OF).
 */
public class Asn1SetUtils
{
    public static ContentInfo readContentInfo(byte[] input)
        throws CMSException
    {
        // enforce limit checking as from a byte array
        return readContentInfo(new ASN1InputStream(input));
    }

    public static ContentInfo readContentInfo(InputStream input)
        throws CMSException
    {
        // a stream that is already an ASN1InputStream keeps its own length limit
        return readContentInfo(input instanceof ASN1InputStream ? (ASN1InputStream) input : new ASN1InputStream(input));
    }

    /**
     * Reads one object. An empty stream, an object that is not a ContentInfo, or a stream that
     * cannot be read all end as CMSException.
     */
    public static ContentInfo readContentInfo(ASN1InputStream in)
        throws CMSException
    {
        try
        {
            Object obj = in.readObject();
            if (obj == null)
            {
                throw new CMSException("No content found.");
            }
            return ContentInfo.getInstance(obj);
        }
        catch (IOException e)
        {
            throw new CMSException("IOException reading content.", e);
        }
        catch (ClassCastException e)
        {
            throw new CMSException("Malformed content.", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new CMSException("Malformed content.", e);
        }
    }

    /**
     * BER set, elements kept in list order.
     */
    public static ASN1Set createSet(List elements)
    {
        return new BERSet(toVector(elements));
    }

    /**
     * DER set (sorted by encoding as DER requires).
     */
    public static ASN1Set toAsn1Set(List elements)
    {
        return new DERSet(toVector(elements));
    }

    /**
     * DER set; an element that is not an ASN.1 object is refused with CMSException.
     */
    public static ASN1Set toAsn1SetChecked(List elements)
        throws CMSException
    {
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            Object o = it.next();
            if (!(o instanceof DEREncodable))
            {
                throw new CMSException("Unknow object in set: " + (o == null ? "null" : o.getClass().getName()));
            }
        }
        return toAsn1Set(elements);
    }

    /**
     * DER encoding of algorithm parameters, or null when there are none.
     */
    public static byte[] encodeParameters(DEREncodable params)
        throws IOException
    {
        if (params == null)
        {
            return null;
        }
        return params.getDERObject().getEncoded();
    }

    private static ASN1EncodableVector toVector(List elements)
    {
        ASN1EncodableVector v = new ASN1EncodableVector();

        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            v.add((DEREncodable)it.next());
        }
        return v;
    }
}
