package com.sydenor.dsp.module.motor.plugin.crl;

import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.RevocationChecker;
import com.sydenor.dsp.module.motor.exception.CertificateException;

/**
 * Base de los plugins que obtienen la CRL de un certificado de una fuente propia (por ejemplo,
 * una base de datos) en lugar de descargarla. CertificateSearchEngine pide la CRL con fetchCrl
 * y la valida con los emisores de CRL de este plugin.
 */
public abstract class PluginCrlChecker extends RevocationChecker {

    /**
     * Certificados que pueden firmar las CRLs obtenidas.
     */
    protected ExtendedCertificate[] issuers = null;

    /**
     * The array is stored as given, not copied, and may be null; later changes to it show through
     * getIssuers.
     */
    public PluginCrlChecker(ExtendedCertificate[] issuers) {
        this.issuers = issuers;
    }

    /**
     * Obtiene la CRL que informa del estado del certificado; null si la fuente no la tiene.
     */
    public abstract CrlBase fetchCrl(ExtendedCertificate certificate) throws Exception;

    @Override
    public ExtendedCertificate[] getIssuers() throws CertificateException {
        return issuers;
    }

    @Override
    public void setIssuers(ExtendedCertificate[] issuers) throws CertificateException {
        this.issuers = issuers;
    }

    /**
     * A CRL plugin keeps no OCSP signer list.
     */
    @Override
    public ExtendedCertificate[] getCertificates() throws CertificateException {
        // This returns null, not an empty array, so callers must check for null before iterating.
        return null;
    }

    @Override
    public void setCertificates(ExtendedCertificate[] certificates) throws CertificateException {
        // Always throws with code 12, since this checker holds no OCSP signers; CRL signers are
        // changed through setIssuers.
        throw new CertificateException(12, "OCSP signer list not supported");
    }
}
