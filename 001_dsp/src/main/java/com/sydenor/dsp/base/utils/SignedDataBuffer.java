package com.sydenor.dsp.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Buffer en memoria para los datos firmados que se extraen durante una validación: se escriben
 * como en cualquier OutputStream y se leen después como InputStream.
 */
public class SignedDataBuffer extends ByteArrayOutputStream {

	/**
	 * @return Flujo de lectura de los datos escritos hasta ahora.
	 */
	public InputStream getInputStream() {
		// A snapshot: bytes written after this call are not seen by the returned stream.
		return new ByteArrayInputStream(toByteArray());
	}
}
