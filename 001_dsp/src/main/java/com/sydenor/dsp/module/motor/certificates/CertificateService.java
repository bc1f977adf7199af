/*
 * Declares what certificate validation asks of its surroundings: certificates related to a given
 * one (issuer, signers, cross-certified, trusted), revocation checkers, a policy code, validity
 * flags and time bounds, the validation date, the signature policy, and the certificate behind an
 * attribute certificate.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyProvider;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;

import java.util.Date;

public interface CertificateService {
	
	public ExtendedCertificate getIssuer(ExtendedCertificate e)
		throws CertificateException;
	
	/**
	 * May fail with CRL or OCSP exceptions as well as certificate ones.
	 */
	public RevocationChecker[] getRevocationCheckers(ExtendedCertificate cert) 
		throws CertificateException, CRLException, OCSPException;

	public ExtendedCertificate[] getSigners(ExtendedCertificate e)
		throws CertificateException;

	public ExtendedCertificate[] getCrossCertificates(ExtendedCertificate e)
		throws CertificateException;

	public ExtendedCertificate[] getTrustedCertificates(ExtendedCertificate e)
		throws CertificateException;

	public int getPolicyCode(ExtendedCertificate e);

	
	public CertificateFlags getValidityInfo(ExtendedCertificate e) throws CertificateException;
		
	public long getNotBeforeTime(ExtendedCertificate cert);
	
	/**
	 * CrlCheck passes the CA certificate's value into its CRL date range check.
	 */
	public long getNotAfterTime(ExtendedCertificate cert);
	
	/**
	 * Allowed clock deviation, in milliseconds, between a time stamp and the reference date; 0 or
	 * less means none.
	 */
	public long getTimeTolerance(ExtendedCertificate cert);
	

	public Date getValidationDate();

	
	public SignaturePolicyProvider getSignaturePolicy() throws SignaturePolicyValidatorException;
	

	public ExtendedCertificate getCertificateFor(AttributeCertificate2 attrCert) 
		throws CertificateException; 
	

	
	
}
