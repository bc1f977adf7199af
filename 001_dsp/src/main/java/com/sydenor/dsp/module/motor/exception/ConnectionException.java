package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de conexión con servicios remotos (OCSP, CRL, TSA).
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes ConnectionException.properties.
 */
public class ConnectionException extends GenericException {

	/**
	 * Explicit, so the serialized form does not rest on a computed value that shifts with class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public ConnectionException(int code) {
		super(code);
	}

	/**
	 * An Exception argument binds here rather than to the Throwable overload. Both forward code
	 * and parent to GenericException.
	 */
	public ConnectionException(int code, Exception parent) {
		super(code, parent);
	}

	public ConnectionException(int code, Throwable parent) {
		super(code, parent);
	}

	public ConnectionException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public ConnectionException(int code, String message) {
		super(code, message);
	}

}
