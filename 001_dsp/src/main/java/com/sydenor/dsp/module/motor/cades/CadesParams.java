/*
 * Collects the options for building a CAdES signature: the signing-certificate search engine, the
 * time-stamp manager, whether the signature is detached, whether the signer's certificate is
 * checked, and the CAdES version. Each alias setter forwards to its matching setter, so both names
 * write the same field.
 */
package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;

public class CadesParams {

    private CertificateSearchEngine signingCertificate = null;
    private TimeStampManager timestamp = null;
    private boolean detached = false;
    /**
     * Certificate checking is on unless switched off, while the engine, time-stamp manager and
     * version stay null until set.
     */
    private boolean checkCertificate = true;

    /**
     * The field is package-private, so classes in this package can read or set it directly without
     * going through setVersion.
     */
    CadesOptions version = null;

    public CertificateSearchEngine getSigningCertificate() {
        return signingCertificate;
    }

    public void setSigningCertificate(
            CertificateSearchEngine signingCertificate) {
        this.signingCertificate = signingCertificate;
    }

    public TimeStampManager getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(TimeStampManager timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public boolean isCheckCertificate() {
        return checkCertificate;
    }

    public void setCheckCertificate(boolean checkCertificate) {
        this.checkCertificate = checkCertificate;
    }

    /**
     * Motor de búsqueda de certificados (ver setSigningCertificate).
     */
    public void setSearchEngine(CertificateSearchEngine searchEngine) {
        setSigningCertificate(searchEngine);
    }

    /**
     * Gestor de sellos de tiempo (ver setTimestamp).
     */
    public void setTimeStampManager(TimeStampManager timeStampManager) {
        setTimestamp(timeStampManager);
    }

    /**
     * Versión de CAdES a construir (ver setVersion).
     */
    public void setOptions(CadesOptions options) {
        setVersion(options);
    }

    /**
     * Comprobación del certificado del firmante (ver setCheckCertificate).
     */
    public void setFlag(boolean flag) {
        // setFlag controls certificate checking, not the detached option.
        setCheckCertificate(flag);
    }

    public CadesOptions getVersion() {
        return version;
    }

    public void setVersion(CadesOptions version) {
        this.version = version;
    }
}
