/*
 * Records one CRL check as flat values: the CRL number as a long, the checked certificate and its
 * serial number, the issuer DN, validity bounds, a SHA1 fingerprint, the source, a reference date
 * and the encoded data.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CRLType
{
    long getCRLNumber();

    void setCRLNumber( long CRLNumber );

    java.lang.String getReferenceDate();

    void setReferenceDate( java.lang.String referenceDate );

    java.lang.String getCheckedCertificate();

    void setCheckedCertificate( java.lang.String checkedCertificate );

    java.lang.String getCheckedSerialNumber();

    void setCheckedSerialNumber( java.lang.String checkedSerialNumber );

    java.lang.String getIssuerDN();

    void setIssuerDN( java.lang.String issuerDN );

    java.lang.String getNotAfter();

    void setNotAfter( java.lang.String notAfter );

    java.lang.String getNotBefore();

    void setNotBefore( java.lang.String notBefore );

    java.lang.String getSHA1FingerPrint();

    void setSHA1FingerPrint( java.lang.String SHA1FingerPrint );

    java.lang.String getSource();

    void setSource( java.lang.String source );

    /**
     * Carried as a String, and nothing here checks or decodes its contents.
     */
    java.lang.String getBase64BinaryData();

    void setBase64BinaryData( java.lang.String base64BinaryData );

}
