package com.sydenor.dsp.base.exception;

import java.security.KeyException;

/**
 * Excepcion de verificación de certificados
 * 
 */
public class PrivateKeyUsagePeriodExpiredException extends KeyException{

	/**
	 * Excepcion de verificación de certificados.
	 * 
	 */
	public PrivateKeyUsagePeriodExpiredException(String msg) {
		// This is a KeyException, not a GenericException, so no code lookup applies; the message
		// is used as given.
		super(msg);
	}	
}
