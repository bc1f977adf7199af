/*
 * A single documentation reference for an object identifier, exposed as its string value.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Documentation Reference.
 */
public interface DocumentationReference {
	String DocumentationReferenceTag = "DocumentationReference";
	
	String getValue();
}
