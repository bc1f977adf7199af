package com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted;

import java.io.IOException;

import org.bouncycastle.asn1.cms.SignerIdentifier;

/**
 * Emisor y número de serie del certificado firmante, tal como los identifica el SignerInfo.
 * Para un firmante identificado por su identificador de clave, el emisor y el número de serie
 * quedan a null.
 */
public class SignerCertificateInfo extends CertificateSelector
{
    /**
     * Copies issuer, serial number and subject key identifier from the selector, so either the
     * issuer pair or the key identifier stays null.
     */
    public static SignerCertificateInfo of(SignerIdentifier sid)
        throws IOException
    {
        SignerCertificateInfo info = new SignerCertificateInfo();
        CertificateSelector sel;
        try
        {
            sel = CertificateSelector.fromSignerIdentifier(sid);
        }
        catch (IllegalArgumentException e)
        {
            // Only the message is kept; the original exception is not attached as the cause.
            throw new IOException(e.getMessage());
        }

        info.setIssuer(sel.getIssuer());
        info.setSerialNumber(sel.getSerialNumber());
        info.setSubjectKeyIdentifier(sel.getSubjectKeyIdentifier());
        return info;
    }

    /**
     * Issuer DN in RFC 2253 form, or null when the signer is identified by key identifier.
     */
    public String getIssuerName()
    {
        return getIssuerAsString();
    }
}
