package com.sydenor.rss.coder;

import com.sydenor.rss.coder.exception.EncodingException;

import org.apache.commons.codec.binary.Base64;

public class Coder {

	
	/************************************************************
	 * Codificar un array de bytes a Base64
	 * @param bBin Array de bytes a codificar
	 * return Base64 binario
	 * @throws EncodingException
	 */

	public static byte[] encodeBase64(byte[] bBin) throws EncodingException {

		// A null input returns null rather than throwing, so callers must check the result before
		// use.
		byte[] bReturn = null;
		
		if (bBin == null) return null;

		bReturn = Base64.encodeBase64(bBin);

		// The exception carries only a code string here; getMessage() on it returns the empty
		// default message.
		if (bReturn == null) {
			throw new EncodingException("Error en la codificaci\ufffdn B64");
		}

		return bReturn;
	}
	
	/************************************************************
	 * Decodificar un Base64 a array de bytes
	 * @param bBin Base64 a decodificar 
	 * return bReturn array de bytes
	 * @throws EncodingException
	 */

	public static byte[] decodeBase64(byte[] bBin) throws EncodingException {

		// Null in gives null out; any non-null result is the decoded bytes.
		byte[] bReturn = null;

		if( bBin == null) return null;
		
		bReturn = Base64.decodeBase64(bBin);

		// The exception is built with the one-argument constructor, so its text ends up in the
		// code field.
		if (bReturn == null) {
			throw new EncodingException("Error en la decodificaci\ufffdn B64");
		}

		return bReturn;
	}
}
