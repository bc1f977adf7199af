/*
 * Contract for sending an OCSP request, along with the certificate chain it concerns, and getting
 * back an OcspResponse; getDescription gives a text label for the resolver.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import org.bouncycastle.ocsp.OCSPReq;

public interface OcspRequestResolver {

	public OcspResponse sendRequest(OCSPReq ocspReq, ExtendedCertificate[] extendedCertChain)  throws ConnectionException, OCSPException;
	
	public String getDescription();
}
