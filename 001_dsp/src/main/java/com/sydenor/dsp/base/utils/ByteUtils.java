package com.sydenor.dsp.base.utils;

import com.sydenor.dsp.base.exception.EncodingException;

import java.io.ByteArrayOutputStream;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Codificación de datos binarios: Base64, hexadecimal y cadenas con caracteres escapados.
 * Los espacios y saltos de línea se ignoran al decodificar Base64.
 */
public class ByteUtils {

	/** Código de EncodingException: error al codificar. */
	private static final int ENCODE_ERROR = 2;

	/** Código de EncodingException: error al decodificar Base64. */
	private static final int BASE64_DECODE_ERROR = 3;

	/** Código de EncodingException: error al decodificar hexadecimal. */
	private static final int HEX_DECODE_ERROR = 4;

	/** Código de EncodingException: error al decodificar una cadena escapada. */
	private static final int STRING_DECODE_ERROR = 5;

	/**
	 * Lowercase digits, so toHex always gives lowercase text.
	 */
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private ByteUtils() {
	}

	/**
	 * Codifica en Base64.
	 */
	public static byte[] encode(byte[] datos) throws EncodingException {
		// Null gives null rather than an error, and every wrapper below keeps that rule.
		if (datos == null) {
			return null;
		}
		// Runtime errors from the encoder become a checked EncodingException with code 2.
		try {
			return Base64.encode(datos);
		} catch (RuntimeException e) {
			throw new EncodingException(ENCODE_ERROR, e);
		}
	}

	/**
	 * Codifica en Base64.
	 */
	public static byte[] encodeBase64(byte[] datos) throws EncodingException {
		return encode(datos);
	}

	/**
	 * Codifica en Base64.
	 */
	public static byte[] toBase64(byte[] datos) throws EncodingException {
		return encode(datos);
	}

	/**
	 * Codifica en Base64 y devuelve el texto.
	 */
	public static String encodeToString(byte[] datos) throws EncodingException {
		return StringEncoding.getString(encode(datos));
	}

	/**
	 * Termina un valor binario para su transporte como texto: lo codifica en Base64.
	 */
	public static byte[] finish(byte[] datos) throws EncodingException {
		return encode(datos);
	}

	/**
	 * Decodifica datos en Base64.
	 */
	public static byte[] decode(byte[] datos) throws EncodingException {
		if (datos == null) {
			return null;
		}
		try {
			return Base64.decode(datos);
		} catch (RuntimeException e) {
			throw new EncodingException(BASE64_DECODE_ERROR, e);
		}
	}

	/**
	 * Decodifica un texto en Base64.
	 */
	public static byte[] decode(String datos) throws EncodingException {
		if (datos == null) {
			return null;
		}
		try {
			return Base64.decode(datos);
		} catch (RuntimeException e) {
			throw new EncodingException(BASE64_DECODE_ERROR, e);
		}
	}

	/**
	 * Decodifica datos en Base64.
	 */
	public static byte[] decodeBase64(byte[] datos) throws EncodingException {
		return decode(datos);
	}

	/**
	 * Decodifica un texto en Base64.
	 */
	public static byte[] decodeBase64(String datos) throws EncodingException {
		return decode(datos);
	}

	/**
	 * Decodifica un texto en Base64.
	 */
	public static byte[] fromBase64(String datos) throws EncodingException {
		return decode(datos);
	}

	/**
	 * Representación hexadecimal (minúsculas) de los datos.
	 */
	public static String toHex(byte[] datos) {
		if (datos == null) {
			return null;
		}
		char[] resultado = new char[datos.length * 2];
		for (int i = 0; i < datos.length; i++) {
			// The mask keeps the index in 0..15 even for negative bytes. For example, the byte -1
			// gives "ff".
			resultado[2 * i] = HEX_DIGITS[(datos[i] >> 4) & 0x0F];
			resultado[2 * i + 1] = HEX_DIGITS[datos[i] & 0x0F];
		}
		return new String(resultado);
	}

	/**
	 * Representación hexadecimal (minúsculas) de los datos.
	 */
	public static String toHexString(byte[] datos) {
		return toHex(datos);
	}

	/**
	 * Decodifica un texto hexadecimal; los espacios se ignoran.
	 */
	public static byte[] decodeHex(String datos) throws EncodingException {
		if (datos == null) {
			return null;
		}
		try {
			return Hex.decode(datos);
		} catch (RuntimeException e) {
			throw new EncodingException(HEX_DECODE_ERROR, e);
		}
	}

	/**
	 * Decodifica un texto con caracteres escapados en la forma %XX (bytes en UTF-8), como los de
	 * una URI. El resto de caracteres, incluido '+', se mantiene.
	 */
	public static String decodeString(String texto) throws EncodingException {
		// Text without any % is returned as the same instance, with nothing checked.
		if (texto == null || texto.indexOf('%') == -1) {
			return texto;
		}
		StringBuffer sb = new StringBuffer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int i = 0;
		try {
			while (i < texto.length()) {
				char c = texto.charAt(i);
				if (c == '%') {
					// Consecutive %XX groups are gathered and decoded together, so a character
					// spread over several UTF-8 bytes is rebuilt as one.
					bytes.reset();
					while (i < texto.length() && texto.charAt(i) == '%') {
						// A % followed by fewer than two characters, or by non-hex digits, throws
						// a runtime error, which is reported as code 5.
						bytes.write(Integer.parseInt(texto.substring(i + 1, i + 3), 16));
						i += 3;
					}
					sb.append(StringEncoding.getString(bytes.toByteArray()));
				} else {
					sb.append(c);
					i++;
				}
			}
		} catch (RuntimeException e) {
			throw new EncodingException(STRING_DECODE_ERROR, e);
		}
		return sb.toString();
	}

}
