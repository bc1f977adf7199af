package com.sydenor.dsp.base.exception.custody;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción del repositorio de objetos.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes RepositoryException.properties.
 */
public class RepositoryException extends GenericException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by DataManager.openSession and by RepositorySession. The code is relative to this
	 * class's base, and the arguments go unchanged to GenericException.
	 */
	public RepositoryException(int code) {
		super(code);
	}

	public RepositoryException(int code, Exception parent) {
		super(code, parent);
	}

	public RepositoryException(int code, Throwable parent) {
		super(code, parent);
	}

	public RepositoryException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public RepositoryException(int code, String message) {
		super(code, message);
	}

}
