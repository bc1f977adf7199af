package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.exception.CertificateException;

/**
 * Buscador de certificados sobre un almacén de confianza. Sin almacén (null) la validación solo
 * comprueba la integridad de las firmas.
 */
public class CertificateStoreAdapter extends CertificateSearchEngine {

    public CertificateStoreAdapter(CertificateStore store) {
        // A null store gets a fresh resolver built for this adapter alone, with trust, date and
        // revocation checks off.
        super(store != null ? (CertificateService) store : integrityOnly());
    }

    private static CertificateService integrityOnly() {
        DefaultCertificateResolver resolver = new DefaultCertificateResolver();
        try {
            // The three-argument constructor also leaves full validation off, so no check at all
            // is enabled.
            resolver.setValidationOptions(new ChainOptions(false, false, false));
        } catch (CertificateException e) {
            // setValidationOptions only stores the options.
        }
        return resolver;
    }
}
