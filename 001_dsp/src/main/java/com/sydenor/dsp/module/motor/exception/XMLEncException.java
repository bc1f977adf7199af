package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de cifrado XML.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes XMLEncException.properties.
 */
public class XMLEncException extends GenericException {

	private static final long serialVersionUID = 1L;

	public XMLEncException(int code) {
		super(code);
	}

	/**
	 * Overload resolution sends a cause statically typed as Exception here; any other Throwable
	 * goes to the Throwable constructor below.
	 */
	public XMLEncException(int code, Exception parent) {
		super(code, parent);
	}

	/**
	 * Accepts causes that are not Exceptions, such as Errors, which the overload above cannot
	 * take.
	 */
	public XMLEncException(int code, Throwable parent) {
		super(code, parent);
	}

	public XMLEncException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public XMLEncException(int code, String message) {
		super(code, message);
	}

}
