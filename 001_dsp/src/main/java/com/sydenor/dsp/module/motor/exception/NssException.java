package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción del almacén de certificados NSS.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes NssException.properties.
 */
public class NssException extends GenericException {

	/**
	 * Explicit, so the serialized form does not rest on a computed value that shifts with class
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	public NssException(int code) {
		super(code);
	}

	/**
	 * An Exception argument binds here rather than to the Throwable overload. Both pass the parent
	 * on unchanged.
	 */
	public NssException(int code, Exception parent) {
		super(code, parent);
	}

	public NssException(int code, Throwable parent) {
		super(code, parent);
	}

	public NssException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public NssException(int code, String message) {
		super(code, message);
	}

}
