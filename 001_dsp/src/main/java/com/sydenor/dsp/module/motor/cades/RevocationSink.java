package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;

/**
 * Colector de los certificados, CRLs y respuestas OCSP necesarios para validar en el futuro
 * unos certificados (valores de revocación de CAdES-X-L / sellos de archivo).
 */
public interface RevocationSink {

    public CrlBase[] getCRLs();

    /**
     * The interface sets no rule on duplicates; that is up to each implementation.
     */
    public void addCRL(CrlBase crl);

    public OcspResponse[] getOCSPResponses();

    /**
     * @param certSubjectDN subject of the certificate the response is about
     */
    public void addOCSPResponse(OcspResponse ocspResponse, String certSubjectDN);

    /**
     * Returns the certificates collected through addCertificate, as an array.
     */
    public ExtendedCertificate[] getCertificates();

    public void addCertificate(ExtendedCertificate certificate);
}
