/*
 * A single SPURI qualifier, giving the signature policy's location as a string.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Signature policy URI.
 */
public interface SignaturePolicyUri {
	String SPUriTag = "SPURI";
	
	String getUri();
}
