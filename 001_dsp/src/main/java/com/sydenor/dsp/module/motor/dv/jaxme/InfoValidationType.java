package com.sydenor.dsp.module.motor.dv.jaxme;

/**
 * Validation material of one signature (the content of a PDF VRI dictionary): certificates, CRLs
 * and OCSP responses, each optional.
 */
public interface InfoValidationType
{
    /**
     * Each getter returns null until set, and a null part is not written.
     */
    CertificatesType getCertificates();

    void setCertificates(CertificatesType pCertificates);

    CRLsType getCRLs();

    void setCRLs(CRLsType pCRLs);

    OCSPsType getOCSPs();

    void setOCSPs(OCSPsType pOCSPs);

}
