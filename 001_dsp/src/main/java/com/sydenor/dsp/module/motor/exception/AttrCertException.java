package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de certificados de atributos.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes AttrCertException.properties.
 */
public class AttrCertException extends GenericException {

	/**
	 * Explicit, so the serialized form does not rest on a computed value that shifts with class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public AttrCertException(int code) {
		super(code);
	}

	/**
	 * An Exception argument binds here rather than to the Throwable overload. Both pass the parent
	 * to GenericException unchanged.
	 */
	public AttrCertException(int code, Exception parent) {
		super(code, parent);
	}

	public AttrCertException(int code, Throwable parent) {
		super(code, parent);
	}

	public AttrCertException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public AttrCertException(int code, String message) {
		super(code, message);
	}

}
