package com.sydenor.dsp.module.motor.certificates;

/**
 * Opciones de una validación de alto nivel, sobre las mismas tres marcas de CrlOptions: las
 * dependencias de certificados (caché de CRL), la comprobación de CRL de la política (descarga)
 * y la validación distribuida (se ignoran los errores de la primera fase).
 */
public class ValidationOptions extends CrlOptions {

    /**
     * Caché y descargas activadas, validación no distribuida.
     */
    public ValidationOptions() {
        // Uses the CrlOptions defaults described above.
        super();
    }

    public ValidationOptions(boolean certificateDependencies, boolean refCrlPolicyCheck, boolean distributed) {
        super(certificateDependencies, refCrlPolicyCheck, distributed);
    }

    public boolean isCertificateDependencies() {
        // Only renames CrlOptions flags; the state lives in CrlOptions, so both views of one
        // object always agree.
        return getCacheEnabled();
    }

    public void setCertificateDependencies(boolean certificateDependencies) {
        setCacheEnabled(certificateDependencies);
    }

    public boolean isRefCrlPolicyCheck() {
        return getDownloadEnabled();
    }

    public void setRefCrlPolicyCheck(boolean refCrlPolicyCheck) {
        setDownloadEnabled(refCrlPolicyCheck);
    }

    public boolean isDistributed() {
        // distributed is stored as the ignore-errors flag of CrlOptions.
        return getIgnoreErrors();
    }

    public void setDistributed(boolean distributed) {
        setIgnoreErrors(distributed);
    }
}
