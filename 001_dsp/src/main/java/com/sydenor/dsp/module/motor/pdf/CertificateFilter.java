package com.sydenor.dsp.module.motor.pdf;

import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

/**
 * Interface for the certificate filters for the certificate validation.
 */
public interface CertificateFilter {
    /**
     * Filter the certificate "lst" and return a filtered array
     * 
     * @param lst array of certificates
     * @return filtered array
     */
    public ExtendedCertificate[] filterCertificates(ExtendedCertificate[] lst);
    
    /**
     * Filter the lst and return a filtered array
     * 
     * @param lst array to filter
     * @return filtered array
     */
    public CrlBase[] filterCaCertificates(CrlBase[] lst);
    

    /**
     * Filter the OCSPResponse lst and return a filtered array
     * 
     * @param lst array of OCSP responses
     * @return filtered array
     */
    public OcspResponse[] filterOcspResponses(OcspResponse[] lst);
}
