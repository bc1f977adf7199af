package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de firmas XAdES.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes XAdESException.properties.
 */
public class XAdESException extends GenericException {

	private static final long serialVersionUID = 1L;

	public XAdESException(int code) {
		super(code);
	}

	/**
	 * With both cause overloads present, an argument statically typed as Exception resolves here;
	 * any other Throwable resolves to the next constructor.
	 */
	public XAdESException(int code, Exception parent) {
		super(code, parent);
	}

	/**
	 * Accepts causes that are not Exceptions, such as Errors, which the overload above cannot
	 * take.
	 */
	public XAdESException(int code, Throwable parent) {
		super(code, parent);
	}

	public XAdESException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public XAdESException(int code, String message) {
		super(code, message);
	}

}
