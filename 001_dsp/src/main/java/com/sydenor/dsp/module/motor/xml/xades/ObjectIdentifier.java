/*
 * Wraps an identifier together with a description and documentation references; it is used for
 * commitment type IDs, data object formats and signature policy IDs.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Object Identifier.
 */
public interface ObjectIdentifier {
	String ObjectIdentifierTag			= "ObjectIdentifier";
	String IdentifierTag				= "Identifier";
	String DescriptionTag				= "Description";
	String DocumentationReferencesTag	= "DocumentationReferences";
	
	OidIdentifier getIdentifier();
	
	Description getDescription();
	
	DocumentationReferences getDocumentationReferences();
}
