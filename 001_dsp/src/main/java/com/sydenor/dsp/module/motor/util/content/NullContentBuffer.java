/*
 * Buffer with no readable content: openInput always returns null, whatever was written to the
 * stream from openOutput.
 */
package com.sydenor.dsp.module.motor.util.content;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementación de buffer nulo.
 * 
 */
public class NullContentBuffer extends ContentBuffer {

	@Override
	public InputStream openInput() {
		return null;
	}

	@Override
	public OutputStream openOutput() {
		
		return new com.sydenor.dsp.base.utils.NullOutputStream();
	}

}
