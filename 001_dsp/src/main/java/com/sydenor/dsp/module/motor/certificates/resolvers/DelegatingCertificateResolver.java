/*
 * Wraps another CertificateService and forwards each query to it unchanged, with one exception.
 * Validity flags are never taken from the wrapped service; they are always a fresh
 * ChainOptions(true). This lets callers reuse a configured service's certificates, revocation
 * checkers, times and policy while replacing only its chain options.
 */
package com.sydenor.dsp.module.motor.certificates.resolvers;

import com.sydenor.dsp.module.motor.certificates.CertificateFlags;
import com.sydenor.dsp.module.motor.certificates.CertificateService;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.ChainOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.RevocationChecker;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;

import java.util.Date;

public class DelegatingCertificateResolver implements CertificateService {
	
	/**
	 * Set once by the constructor and never checked. A null delegate makes every forwarding method
	 * throw NullPointerException.
	 */
	private CertificateService delegate = null;
	
	public DelegatingCertificateResolver(CertificateService delegate) {
		this.delegate = delegate;
	}

	@Override
	public ExtendedCertificate getCertificateFor(AttributeCertificate2 ac) throws CertificateException {
		return delegate.getCertificateFor(ac);
	}

	@Override
	public int getPolicyCode(ExtendedCertificate cert) {
		return delegate.getPolicyCode(cert);
	}

	@Override
	public Date getValidationDate() {
		// The delegate decides the date. A DefaultCertificateResolver without a validation time
		// gives the current time on each call.
		return delegate.getValidationDate();
	}

	@Override
	public ExtendedCertificate getIssuer(ExtendedCertificate cert) throws CertificateException {
		return delegate.getIssuer(cert);
	}

	@Override
	public ExtendedCertificate[] getSigners(ExtendedCertificate cert) throws CertificateException {
		return delegate.getSigners(cert);
	}

	@Override
	public ExtendedCertificate[] getCrossCertificates(ExtendedCertificate cert) throws CertificateException {
		return delegate.getCrossCertificates(cert);
	}

	@Override
	public ExtendedCertificate[] getTrustedCertificates(ExtendedCertificate cert) throws CertificateException {
		return delegate.getTrustedCertificates(cert);
	}

	@Override
	public long getNotAfterTime(ExtendedCertificate cert) {
		return delegate.getNotAfterTime(cert);
	}

	@Override
	public long getNotBeforeTime(ExtendedCertificate cert) {
		return delegate.getNotBeforeTime(cert);
	}

	@Override
	public long getTimeTolerance(ExtendedCertificate cert) {
		return delegate.getTimeTolerance(cert);
	}

	@Override
	public RevocationChecker[] getRevocationCheckers(ExtendedCertificate cert) throws CertificateException, CRLException, OCSPException {
		// Certificate, CRL and OCSP exceptions raised by the delegate pass straight through.
		// Nothing is caught or cached here.
		return delegate.getRevocationCheckers(cert);
	}

	@Override
	public SignaturePolicyProvider getSignaturePolicy() throws SignaturePolicyValidatorException {
		return delegate.getSignaturePolicy();
	}

	@Override
	public CertificateFlags getValidityInfo(ExtendedCertificate cert) throws CertificateException {
		// Ignores both the certificate and the delegate's getValidityInfo. Options set on a
		// wrapped DefaultCertificateResolver through setValidationOptions therefore have no effect
		// when queried through this wrapper.
		return new ChainOptions(true);
	}
}
