package com.sydenor.dsp.module.motor.certificates;

/**
 * Fuente de revocación (CRL u OCSP) junto con los certificados con los que se verifica.
 */

public class RevocationCandidate {
    /**
     * Source and certificates may both be null; the engine builds candidates with a null CRL.
     */
    private CrlSource source = null;

    private ExtendedCertificate[] certificates = null;

    public RevocationCandidate(CrlSource source, ExtendedCertificate[] certificates) {
        this.source = source;
        this.certificates = certificates;
    }

    public CrlSource getSource() {
        return this.source;
    }

    public ExtendedCertificate[] getCertificates() {
        return certificates;
    }

}
