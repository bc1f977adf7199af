package com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Nombre X.500 de los certificados de atributo (emisor y titular).
 */
public class C509Name extends AsnExtensionAdapter
{
    public C509Name(String dirName)
    {
        super(dirName);
    }

    public C509Name(ASN1Sequence seq)
    {
        super(seq);
    }

    /**
     * Accepts a C509Name, any X509Name, or a SEQUENCE holding a Name.
     */
    public static C509Name getInstance(Object obj)
    {
        // Null passes through as null. An AsnExtensionAdapter that is not a C509Name takes the
        // X509Name branch and is rebuilt.
        if (obj == null || obj instanceof C509Name)
        {
            return (C509Name)obj;
        }
        if (obj instanceof X509Name)
        {
            return new C509Name((ASN1Sequence)((X509Name)obj).getDERObject());
        }
        return new C509Name(ASN1Sequence.getInstance(obj));
    }
}
