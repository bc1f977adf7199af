/*
 * Keeps content in memory; openInput reads a copy of the bytes written so far to the stream that
 * openOutput last returned, or null before any openOutput call.
 */
package com.sydenor.dsp.module.motor.util.content;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Buffer de almacenado en memoria
 * 
 */
public class MemoryContentBuffer extends ContentBuffer {
	ByteArrayOutputStream buffer = null;
	
	@Override
	public InputStream openInput() {
		if (buffer!=null) return new ByteArrayInputStream(buffer.toByteArray());
		return null;
	}

	@Override
	public OutputStream openOutput() {
		buffer = new ByteArrayOutputStream(); 
		return buffer;
	}

}
