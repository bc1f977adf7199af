package com.sydenor.dsp.base.exception;

/**
 * Excepción de lectura de ficheros de configuración ini.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes IniException.properties.
 */
public class IniException extends GenericException {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor passes its arguments unchanged to GenericException. This class adds only
	 * its type, which selects the base and the message file.
	 */
	public IniException(int code) {
		super(code);
	}

	public IniException(int code, Exception parent) {
		super(code, parent);
	}

	public IniException(int code, Throwable parent) {
		super(code, parent);
	}

	public IniException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public IniException(int code, String message) {
		super(code, message);
	}

}
