/*
 * Describes one certificate through identity, issuer, subject and key fields, validity bounds, a
 * fingerprint, a verification status, its source and reference date, and its encoded data, with a
 * nested InfoCertType for grouped extra info. Every scalar value, dates and status included, is a
 * String, so the interface fixes no format for any of them.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface CertificateType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    java.lang.String getAuthorityKeyIdentifier();

    void setAuthorityKeyIdentifier( java.lang.String authorityKeyIdentifier );

    java.lang.String getKeyUsage();

    void setKeyUsage( java.lang.String keyUsage );

    java.lang.String getIssuerDN();

    void setIssuerDN( java.lang.String issuerDN );

    java.lang.String getNotAfter();

    void setNotAfter( java.lang.String notAfter );

    java.lang.String getNotBefore();

    void setNotBefore( java.lang.String notBefore );

    java.lang.String getSHA1FingerPrint();

    void setSHA1FingerPrint( java.lang.String SHA1FingerPrint );

    java.lang.String getSerialNumber();

    void setSerialNumber( java.lang.String serialNumber );

    java.lang.String getSubjectDN();

    void setSubjectDN( java.lang.String subjectDN );

    java.lang.String getVerificationStatus();

    void setVerificationStatus( java.lang.String verificationStatus );

    java.lang.String getSource();

    void setSource( java.lang.String source );

    java.lang.String getReferenceDate();

    void setReferenceDate( java.lang.String referenceDate );

    /**
     * InfoCertType groups the basic, extensions and Es info holders, each of which exposes its own
     * list.
     */
    com.sydenor.dsp.model.jaxme.info.InfoCertType getInfoCert();

    void setInfoCert( com.sydenor.dsp.model.jaxme.info.InfoCertType infoCert );

    java.lang.String getBase64BinaryData();

    void setBase64BinaryData( java.lang.String base64BinaryData );

}
