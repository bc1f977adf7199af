package com.sydenor.dsp.base.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Conversión entre cadenas y bytes con un juego de caracteres fijo, independiente del de la
 * plataforma.
 */
public class StringEncoding {

	/** Nombre del juego de caracteres por defecto de todas las conversiones. */
	private static final String DEFAULT_CHARSET_NAME = "UTF-8";

	/** Juego de caracteres por defecto de todas las conversiones. */
	public static final Charset DEFAULT_CHARSET = Charset.forName(DEFAULT_CHARSET_NAME);

	private StringEncoding() {
	}

	/**
	 * Bytes de la cadena en el juego de caracteres por defecto.
	 */
	public static byte[] getBytes(String cadena) {
		return getBytes(cadena, DEFAULT_CHARSET_NAME);
	}

	/**
	 * Bytes de la cadena en el juego de caracteres indicado; si no está soportado, en el juego
	 * por defecto. Una cadena nula da <code>null</code>.
	 */
	public static byte[] getBytes(String cadena, String charset) {
		if (cadena == null) {
			return null;
		}
		try {
			// A null charset name throws NullPointerException here, and it is not caught.
			return cadena.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to UTF-8 without any error, so a misspelt name
			// gives UTF-8 bytes.
			try {
				return cadena.getBytes(DEFAULT_CHARSET_NAME);
			} catch (UnsupportedEncodingException e2) {
				// UTF-8 siempre está soportado
				return cadena.getBytes();
			}
		}
	}

	/**
	 * Cadena de los bytes en el juego de caracteres por defecto.
	 */
	public static String getString(byte[] datos) {
		return getString(datos, DEFAULT_CHARSET_NAME);
	}

	/**
	 * Cadena de los bytes en el juego de caracteres indicado; si no está soportado, en el juego
	 * por defecto. Unos datos nulos dan <code>null</code>.
	 */
	public static String getString(byte[] datos, String charset) {
		if (datos == null) {
			return null;
		}
		try {
			// Bytes that are not valid in the charset are replaced, not reported.
			return new String(datos, charset);
		} catch (UnsupportedEncodingException e) {
			try {
				return new String(datos, DEFAULT_CHARSET_NAME);
			} catch (UnsupportedEncodingException e2) {
				// Reached only if UTF-8 is unavailable; the platform default is used then.
				return new String(datos);
			}
		}
	}

}
