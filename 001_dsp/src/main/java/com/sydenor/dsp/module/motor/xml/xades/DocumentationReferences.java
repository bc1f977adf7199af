/*
 * An array of the documentation references that an object identifier points to.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * DocumentationReferences.
 */
public interface DocumentationReferences {
	String DocumentationReferencesTag = "DocumentationReferences";
	
	DocumentationReference[] getReferences();
}
