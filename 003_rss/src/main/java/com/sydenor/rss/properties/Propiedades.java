/*
 * Holds shared key prefixes and builds user messages for exceptions from the exceptions file.
 */
package com.sydenor.rss.properties;

public class Propiedades {									

	/** Fichero de excepciones. */
	private static final String FICHERO_EXCEPCIONES = "custom/SafeCertsException.properties";

	public static final String PREFIX_ERROR_CODES = "Error.code.";
	
	/** Prefijo de error de propiedas no encontrada. */
	static final String NOT_FOUND_PREFIX = "((";
	
	public final static String LOG_OP_CODES           = "logOpCodes.";

	
	/**
	 * Tries key, then defaultKey, warning on each miss, and ends with a fixed text, so it never
	 * returns null.
	 */
	public static String getExceptionUserMessage(String key, String defaultKey) {
		String msg = CustomizedProperties.getProperty(FICHERO_EXCEPCIONES, key, false, true);
		if (msg != null)
			return msg;
		msg = CustomizedProperties.getProperty(FICHERO_EXCEPCIONES, defaultKey, false, true);
		if (msg != null)
			return msg;
		return "Undefined error";
	}

}
