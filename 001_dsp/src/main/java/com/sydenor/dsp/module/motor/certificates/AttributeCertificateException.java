package com.sydenor.dsp.module.motor.certificates;

import java.security.cert.CertificateException;

/**
 * Certificate exception carrying the message of the wrapped exception.
 */
public class AttributeCertificateException extends CertificateException 
{
	/**
	 * Only the wrapped exception's message is kept; its cause is dropped.
	 */
	public AttributeCertificateException(Exception ex){
		super(ex.getMessage());
	}
}
