package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.cms.SignerId;

/**
 * Identificador del firmante (emisor y número de serie, o identificador de clave) que selecciona
 * su certificado en un almacén.
 */
public class CertificateSelector extends SignerId
{
    public CertificateSelector()
    {
    }

    /**
     * Built from a SignerInfo's sid: issuer and serial number, or subject key identifier.
     */
    public static CertificateSelector fromSignerIdentifier(SignerIdentifier sid)
    {
        CertificateSelector sel = new CertificateSelector();

        try
        {
            // A tagged sid is the subject key identifier choice. An untagged sid is
            // IssuerAndSerialNumber.
            if (sid.isTagged())
            {
                ASN1OctetString octs = ASN1OctetString.getInstance(sid.getId());
                // X509CertSelector wants the extension value as an encoded OCTET STRING.
                sel.setSubjectKeyIdentifier(new DEROctetString(octs.getOctets()).getEncoded());
            }
            else
            {
                IssuerAndSerialNumber iAnds = IssuerAndSerialNumber.getInstance(sid.getId());
                // The issuer is given as its encoded name, which matches the certificate's issuer
                // field.
                sel.setIssuer(iAnds.getName().getEncoded());
                sel.setSerialNumber(iAnds.getSerialNumber().getValue());
            }
        }
        catch (IOException e)
        {
            // The IOException from encoding becomes an unchecked exception, so callers need no
            // throws clause.
            throw new IllegalArgumentException("invalid signer identifier: " + e.getMessage());
        }
        return sel;
    }

    /**
     * Another name for getSerialNumber().
     */
    public BigInteger getSerial()
    {
        return getSerialNumber();
    }
}
