/*
 * Symmetric cipher failure codes 1 to 3 raised through GenericException; texts come from the
 * bundle named after this class, and its base in the class table is 2200, so CIPHER_ERROR_3
 * displays as "002203".
 */
package com.sydenor.dsp.base.exception;

/**
 * Excepcion de encriptación simétrica.
 * 
 */
public class SymmetricCipherException extends GenericException {

	private static final long serialVersionUID = 1825041191360958455L;

	public final static int CIPHER_ERROR_1 = 1;

	public final static int CIPHER_ERROR_2 = 2;

	public final static int CIPHER_ERROR_3 = 3;

	public SymmetricCipherException(int code) {
		super(code);
	}

	public SymmetricCipherException(int code, Exception parent) {
		super(code, parent);
	}

	public SymmetricCipherException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}
	
	public SymmetricCipherException(int code, String message) {
		super(code, message);
	}

}
