package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de tratamiento y validación de certificados.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes CertificateException.properties.
 */
public class CertificateException extends GenericException {

	/**
	 * Explicit, so the serialized form does not rest on a computed value that shifts with class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public CertificateException(int code) {
		super(code);
	}

	/**
	 * An Exception argument binds here rather than to the Throwable overload. Both forward code
	 * and parent to GenericException.
	 */
	public CertificateException(int code, Exception parent) {
		super(code, parent);
	}

	public CertificateException(int code, Throwable parent) {
		super(code, parent);
	}

	public CertificateException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public CertificateException(int code, String message) {
		super(code, message);
	}

}
