package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de sellos de tiempo.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes TimeStampException.properties.
 */
public class TimeStampException extends GenericException {

	private static final long serialVersionUID = 1L;

	/**
	 * Both this and the Throwable overload exist, so a cause statically typed as Exception binds
	 * here and any other Throwable binds to the next constructor.
	 */
	public TimeStampException(int code) {
		super(code);
	}

	public TimeStampException(int code, Exception parent) {
		super(code, parent);
	}

	/**
	 * Accepts causes that are not Exceptions, such as Errors, which the overload above cannot
	 * take.
	 */
	public TimeStampException(int code, Throwable parent) {
		super(code, parent);
	}

	public TimeStampException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public TimeStampException(int code, String message) {
		super(code, message);
	}

}
