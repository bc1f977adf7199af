package com.sydenor.dsp.base.exception;

/**
 * Excepción de tratamiento de documentos XML.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes XMLException.properties.
 */
public class XMLException extends GenericException {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor passes its arguments unchanged to GenericException. This class adds only
	 * its type, which selects the base and the message file.
	 */
	public XMLException(int code) {
		super(code);
	}

	public XMLException(int code, Exception parent) {
		super(code, parent);
	}

	public XMLException(int code, Throwable parent) {
		super(code, parent);
	}

	public XMLException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public XMLException(int code, String message) {
		super(code, message);
	}

}
