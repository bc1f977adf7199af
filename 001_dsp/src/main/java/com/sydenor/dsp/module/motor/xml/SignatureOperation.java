package com.sydenor.dsp.module.motor.xml;

/**
 * Operación que XAdESDocument aplica, en orden de documento, a cada una de sus firmas
 * (XmlSignature.process).
 */
public final class SignatureOperation {

	/** Añade un sello de tiempo de firma (XAdES-T). */
	public static final SignatureOperation TIMESTAMP = new SignatureOperation(1, "TIMESTAMP");
	/** Completa la firma (refresh). */
	public static final SignatureOperation REFRESH = new SignatureOperation(2, "REFRESH");
	/** Archiva la firma (XAdES-A). */
	public static final SignatureOperation ARCHIVE = new SignatureOperation(3, "ARCHIVE");
	/** Renueva el archivo de la firma (nuevo ArchiveTimeStamp). */
	public static final SignatureOperation RENEW = new SignatureOperation(4, "RENEW");
	/** Renueva (vuelve a codificar) los sellos de tiempo existentes. */
	public static final SignatureOperation RENEW_TIMESTAMPS = new SignatureOperation(5, "RENEW_TIMESTAMPS");

	/**
	 * The class is final and its constructor private, so only the five constants exist and
	 * comparing them with == is enough.
	 */
	private final int code;
	private final String name;

	private SignatureOperation(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the same text as getName, for example "RENEW_TIMESTAMPS".
	 */
	public String toString() {
		return name;
	}
}
