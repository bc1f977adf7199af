/*
 * Supplies certificate-validation inputs from values fixed by its setters. These cover the CA,
 * trusted, signer, cross and chain certificate arrays, revocation checkers, age limits, clock
 * tolerance, validation options, signing and validation times, and a signature policy. Most
 * getters ignore their certificate argument and return the stored value unchanged, so the setters
 * must run before validation reads them. Unset dates fall back to the current time.
 */
package com.sydenor.dsp.module.motor.certificates.resolvers;

import com.sydenor.dsp.module.motor.certificates.CertificateFlags;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateService;
import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;
import com.sydenor.dsp.module.motor.certificates.ChainOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.RevocationChecker;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.util.Date;

public class DefaultCertificateResolver implements CertificateService {

	// CA's certificates to be used for certificate chain validation
	protected ExtendedCertificate[] caCertificates;
	
	// CRL and OCSP
	protected RevocationChecker[] revocationRecords;
	
	// Certificate chain
	protected ExtendedCertificate[] trustedCertificates;
	protected ExtendedCertificate[] signerCertificates;
	protected ExtendedCertificate[] crossCertificates;
	
	// Attribute Certificate CA's
	protected ExtendedCertificate[] chainCertificates;
	
	// Validation options	
	protected long maxAge = -1;
	/**
	 * Defaults to 0. Only getNotAfterTime reads this field.
	 */
	private   long minAge = 0;
	private CertificateFlags validationOptions; 
	
	/**
	 * Null means getSigningTime reports the current time instead.
	 */
	Date signingTime = null;
	
	private SignaturePolicyProvider policy = null;
	
	private Date validationTime = null;

	public void setTrustedCertificates(ExtendedCertificate[] trustedCertificates) {
		this.trustedCertificates = trustedCertificates;
	}

	public void setSignerCertificates(ExtendedCertificate[] signerCertificates) {
		this.signerCertificates = signerCertificates;
	}

	public void setCrossCertificates(ExtendedCertificate[] crossCertificates) {
		this.crossCertificates = crossCertificates;
	}

	public void setCaCertificates(ExtendedCertificate[] caCertificates) {
		this.caCertificates = caCertificates;
	}

	public void setRevocationRecords(RevocationChecker[] revocationRecords) {
		this.revocationRecords = revocationRecords;
	}

	@Override
	public ExtendedCertificate getIssuer(ExtendedCertificate cert) throws CertificateException {
		// Searches only caCertificates, so an issuer placed only in the trusted, signer or chain
		// arrays is not found by this method.
		return CertificateSearchEngine.findIssuerIn(cert, caCertificates);
	}

	@Override
	public RevocationChecker[] getRevocationCheckers(ExtendedCertificate cert) throws CertificateException, CRLException, OCSPException {
		// Returns the same array for every certificate. It is null if setRevocationRecords was
		// never called.
		return revocationRecords;
	}

	@Override
	public ExtendedCertificate[] getSigners(ExtendedCertificate cert) throws CertificateException {
		return signerCertificates;
	}

	@Override
	public ExtendedCertificate[] getCrossCertificates(ExtendedCertificate cert) throws CertificateException {
		return crossCertificates;
	}

	@Override
	public ExtendedCertificate[] getTrustedCertificates(ExtendedCertificate cert) throws CertificateException {
		return trustedCertificates;
	}

	@Override
	public int getPolicyCode(ExtendedCertificate cert) {
		// A fixed 0, whatever certificate is asked about.
		return 0;
	}
	public void setValidationOptions(CertificateFlags options) throws CertificateException {
		this.validationOptions = options;
	}
	
	@Override
	public CertificateFlags getValidityInfo(ExtendedCertificate cert) throws CertificateException {
		// With no options set, each call builds a new ChainOptions(true, true, true), so callers
		// never share one default instance.
		if(validationOptions == null) {		
			return new ChainOptions(true, true, true);
		}
		return validationOptions;
	}

	@Override
	public long getNotBeforeTime(ExtendedCertificate cert) {
		// The not-before query reports maxAge, which is -1 until setMaxAge is called.
		return maxAge;
	}
	
	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}

	/**
	 * Allowed clock deviation in milliseconds; 0 (none) unless set.
	 */
	private long timeTolerance = 0;

	@Override
	public long getTimeTolerance(ExtendedCertificate cert) {
		return timeTolerance;
	}

	public void setTimeTolerance(long timeTolerance) {
		this.timeTolerance = timeTolerance;
	}
	
	public void setMinAge(long minAge) {
		this.minAge = minAge;
	}

	@Override
	public long getNotAfterTime(ExtendedCertificate cert) {
		// The not-after query reports minAge, which is 0 until setMinAge is called.
		return minAge;
	}
	
	public Date getSigningTime() {
		// When unset, DateFactory.now() is read again on every call, so two calls can return
		// different instants.
		return this.signingTime == null ? DateFactory.now() : signingTime;
	}
	
	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	@Override
	public SignaturePolicyProvider getSignaturePolicy() {
		return this.policy;
	}
	
	public void setPolicy(SignaturePolicyProvider policy) {
		this.policy = policy;
	}

	@Override
	public Date getValidationDate() {
		// Same fallback as getSigningTime. Call setValidationTime to keep repeated checks on one
		// fixed date.
		return this.validationTime == null ? DateFactory.now() : validationTime;
	}
	
	public void setValidationTime(Date validationTime) {
		this.validationTime = validationTime;		
	}

	@Override
	public ExtendedCertificate getCertificateFor(AttributeCertificate2 ac) throws CertificateException {
		// Linear scan that returns the first chain certificate the attribute certificate's issuer
		// matches, so array order decides between several matches. It returns null when none
		// match. setChainCertificates must run first, or reading length throws
		// NullPointerException.
		for(int index = 0; index < this.chainCertificates.length; index++) {
			ExtendedCertificate cert = this.chainCertificates[index];
			if(ac.getIssuer().match(cert)) {
				return cert;
			}
		}
		return null;
	}
	
	public void setChainCertificates(ExtendedCertificate[] chainCertificates) {
		this.chainCertificates = chainCertificates;
	}
}
