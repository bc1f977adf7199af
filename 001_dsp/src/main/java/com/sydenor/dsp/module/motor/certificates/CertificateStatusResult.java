/*
 * Carries the error explaining why a certificate's status could not be determined, together with
 * the CRL or OCSP response that was consulted, if any. Each constructor logs error.getMessage(),
 * so error must not be null, and crl and ocspResponse can be set later through their setters.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

/**
 * Encapsulate the resulting exception checking certificate for error messages.
 */
public class CertificateStatusResult {

    private static final Log log = LogFactory.getLog();

    private GenericException error = null;

    private CrlBase crl = null;
    private OcspResponse ocspResponse = null;

    /**
     * Leaves both crl and ocspResponse null.
     */
    public CertificateStatusResult(GenericException error) {
        log.debug("Estado de certificado no encontrado: " + error.getMessage());
        this.error = error;
    }

    public CertificateStatusResult(GenericException error, CrlBase crl) {
        log.debug("Estado de certificado no encontrado: " + error.getMessage());
        this.error = error;
        this.crl = crl;
    }

    public CertificateStatusResult(GenericException error, OcspResponse ocspResponse) {
        log.debug("Estado de certificado no encontrado: " + error.getMessage());
        this.error = error;
        this.ocspResponse = ocspResponse;
    }

    public GenericException getError() {
        return error;
    }

    @Override
    public String toString() {
        if (error == null) {
            return "Empty";
        }
        return this.error.getMessage();
    }

    public CrlBase getCrl() {
        return crl;
    }

    public void setCrl(CrlBase crl) {
        this.crl = crl;
    }

    public OcspResponse getOcspResponse() {
        return ocspResponse;
    }

    public void setOcspResponse(OcspResponse ocspResponse) {
        this.ocspResponse = ocspResponse;
    }
}
