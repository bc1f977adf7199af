package com.sydenor.rss.xml.exception;

/**
 * 
 * Clase Excepción de XML.
 * 
 */
public class XMLException extends Exception {
	/** Identificador Serial */
	private static final long serialVersionUID = 485127200314401483L;

	/** Inicialización */
	public final static int INIT_ERROR = 1;
	/** Creación nodo */
	public final static int CREATE_NODE_ERROR = 2;
	/** Búsqueda nodo */
	public final static int SEARCH_NODE_ERROR = 3;
	/** Salida */
	public final static int OUT_ERROR = 4;
	/** Entrada */
	public final static int IN_ERROR = 5;
	/** Obtener información de nodo */
	public final static int INFO_NODE_ERROR = 6;
	/** Tipo de firma inválido */
	public final static int INVALID_SIGNATURE_TYPE = 7;

	/** Código de la Excepción */
	protected int codeException = 0;

	/** Mensaje asociado a la Excepción */
	protected String messageCode = "";

	/**
	 * Código de la excepción en formato tipo String
	 */
	private String stringCodeException = "";

	/**
	 * 
	 * @param code
	 */
	public XMLException(int code) {
		super();
		// The class keeps two separate codes: int constructors set codeException and String
		// constructors set stringCodeException, leaving the other at its default.
		this.codeException = code;
	}

	/**
	 * 
	 * @param code
	 * @param e
	 */
	public XMLException(int code, Exception e) {
		super(e);
		this.codeException = code;
	}

	/**
	 * Constructor con código de error de tipo String
	 * 
	 * @param code
	 * @param e
	 */
	public XMLException(String code, Exception e) {
		super(e);
		// codeException stays 0 here, so getCodeException returns "0" for exceptions built from a
		// String code.
		this.stringCodeException = code;
	}

	/**
	 * 
	 * @param code
	 * @param message
	 */
	public XMLException(int code, String message) {
		super(message);
		this.codeException = code;
	}

	/**
	 * Segunda forma del constructor con código de error de tipo String
	 * 
	 * @param code
	 * @param message
	 */
	public XMLException(String code, String message) {
		super(message);
		this.stringCodeException = code;
	}

	/**
	 * 
	 * @param code
	 * @param message
	 * @param t
	 */
	public XMLException(int code, String message, Throwable t) {
		super(message, t);
		this.codeException = code;
	}

	/**
	 * 
	 * @return String el código de la Excepción
	 */
	public String getCodeException() {
		// Always reads the int code, never stringCodeException.
		return Integer.valueOf(this.codeException).toString();
	}

	/**
	 * 
	 * @param code
	 *            el codigo a asignar
	 */
	public void setCodeException(String code) {
		// A code that is not a decimal integer throws NumberFormatException; null throws too.
		this.codeException = new Integer(code).intValue();
	}
}
