package com.sydenor.dsp.module.motor.certificates;

import java.security.cert.CertificateEncodingException;

/**
 * Certificate encoding exception carrying the message of the wrapped exception.
 */

public class AttributeCertificateEncodingException extends CertificateEncodingException
{
	/**
	 * Only the wrapped exception's message is kept; its cause is dropped.
	 */
	public AttributeCertificateEncodingException(Exception ex){
		super(ex.getMessage());
	}
}
