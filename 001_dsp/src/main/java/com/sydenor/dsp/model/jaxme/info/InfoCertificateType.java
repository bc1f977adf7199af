/*
 * Reports on one certificate through string identity, issuer, subject, key and validity fields, a
 * version, a verification result and detail, and an ExtendedCertificateInfoType for grouped extra
 * info. It shares many string fields with CertificateType but does not extend it. It also adds the
 * verification objects that CertificateType lacks.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface InfoCertificateType
{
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

    java.lang.String getVersion();

    void setVersion( java.lang.String version );

    /**
     * Verification is held here as an object pair, result and detail, where CertificateType uses a
     * single status string.
     */
    com.sydenor.dsp.model.jaxme.info.VerificationResultType getVerificationResult();

    void setVerificationResult( com.sydenor.dsp.model.jaxme.info.VerificationResultType verificationResult );

    com.sydenor.dsp.model.jaxme.info.VerificationDetailType getVerificationDetail();

    void setVerificationDetail( com.sydenor.dsp.model.jaxme.info.VerificationDetailType verificationDetail );

    com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType getExtendedCertificateInfo();

    void setExtendedCertificateInfo( com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType extendedCertificateInfo );

}
