package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

/**
 * Entrada de una lista de información de revocación: certificado, CRL u OCSP.
 */

public class RevocationSourceEntry {

    /**
     * The engine reads ocsp before crl, so an entry holding both is treated as OCSP. An entry
     * holding neither yields a null candidate.
     */
    ExtendedCertificate certificate = null;
    CrlBase crl = null;
    OcspResponse ocsp = null;

    public RevocationSourceEntry() {

    }

    public ExtendedCertificate getCertificate() {
        return certificate;
    }

    public void setCertificate(ExtendedCertificate certificate) {
        this.certificate = certificate;
    }

    /**
     * @return the crl
     */
    public CrlBase getCrl() {
        return crl;
    }

    /**
     * @param crl the crl to set
     */
    public void setCrl(CrlBase crl) {
        this.crl = crl;
    }

    /**
     * @return the ocsp
     */
    public OcspResponse getOcsp() {
        return ocsp;
    }

    /**
     * @param ocsp the ocsp to set
     */
    public void setOcsp(OcspResponse ocsp) {
        this.ocsp = ocsp;
    }

}
