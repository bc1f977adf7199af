/*
 * Delegates every CertificateService query to a wrapped service, adding no checks, caching or
 * conversion of its own. The wrapped service is fixed at construction, either given directly or
 * taken from a CertificateSearchEngine, and is the class's only state. Results and exceptions from
 * the service reach the caller unchanged, so the store behaves exactly like the service it wraps.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;

import java.util.Date;

/**
 * Almacén de confianza de una validación: emisores, CAs, fuentes de revocación y políticas, tal
 * como los da el servicio de certificados del buscador con que se crea (por ejemplo el de un
 * ConfigurableCertificateValidator). Todas las consultas se pasan a ese servicio.
 */
public class CertificateStore implements CertificateService {

    /**
     * Set only by a constructor and never replaced, so every query on one store goes to the same
     * service; a null here makes each delegating method throw NullPointerException.
     */
    private CertificateService service = null;

    public CertificateStore(CertificateService service) {
        this.service = service;
    }

    /**
     * Uses the service that the engine's getSearchEngine() returns; a null engine fails here with
     * NullPointerException before any store exists.
     */
    public CertificateStore(CertificateSearchEngine searchEngine) {
        this(searchEngine.getSearchEngine());
    }

    public CertificateService getService() {
        return service;
    }

    public ExtendedCertificate getIssuer(ExtendedCertificate e) throws CertificateException {
        return service.getIssuer(e);
    }

    /**
     * Checkers come straight from the service, and any CertificateException, CRLException or
     * OCSPException it throws propagates as is.
     */
    public RevocationChecker[] getRevocationCheckers(ExtendedCertificate cert)
            throws CertificateException, CRLException, OCSPException {
        return service.getRevocationCheckers(cert);
    }

    public ExtendedCertificate[] getSigners(ExtendedCertificate e) throws CertificateException {
        return service.getSigners(e);
    }

    public ExtendedCertificate[] getCrossCertificates(ExtendedCertificate e) throws CertificateException {
        return service.getCrossCertificates(e);
    }

    public ExtendedCertificate[] getTrustedCertificates(ExtendedCertificate e) throws CertificateException {
        return service.getTrustedCertificates(e);
    }

    public int getPolicyCode(ExtendedCertificate e) {
        return service.getPolicyCode(e);
    }

    public CertificateFlags getValidityInfo(ExtendedCertificate e) throws CertificateException {
        return service.getValidityInfo(e);
    }

    public long getNotBeforeTime(ExtendedCertificate cert) {
        return service.getNotBeforeTime(cert);
    }

    public long getNotAfterTime(ExtendedCertificate cert) {
        return service.getNotAfterTime(cert);
    }

    public long getTimeTolerance(ExtendedCertificate cert) {
        return service.getTimeTolerance(cert);
    }

    /**
     * The date is the service's own, so it is not computed or defaulted here.
     */
    public Date getValidationDate() {
        return service.getValidationDate();
    }

    public SignaturePolicyProvider getSignaturePolicy() throws SignaturePolicyValidatorException {
        return service.getSignaturePolicy();
    }

    public ExtendedCertificate getCertificateFor(AttributeCertificate2 attrCert) throws CertificateException {
        return service.getCertificateFor(attrCert);
    }
}
