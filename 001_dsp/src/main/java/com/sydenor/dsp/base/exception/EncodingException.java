package com.sydenor.dsp.base.exception;

/**
 * Excepción de codificación y decodificación de datos.
 * 
 * Los códigos son relativos a la base de la clase en la tabla de GenericException y son las
 * claves del fichero de mensajes EncodingException.properties.
 */
public class EncodingException extends GenericException {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes are relative to this class's base. For example, ByteUtils passes 3 for a failed Base64
	 * decoding and 5 for a failed escaped string.
	 */
	public EncodingException(int code) {
		super(code);
	}

	public EncodingException(int code, Exception parent) {
		super(code, parent);
	}

	public EncodingException(int code, Throwable parent) {
		super(code, parent);
	}

	public EncodingException(int code, String message, Throwable parent) {
		super(code, message, parent);
	}

	public EncodingException(int code, String message) {
		super(code, message);
	}

}
