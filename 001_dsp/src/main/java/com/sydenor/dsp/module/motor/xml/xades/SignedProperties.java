/*
 * Root of the XAdES signed properties, as an XmlNodeParser. It holds an Id and two sections: the
 * signature-level signed properties and the data-object-level signed properties.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.module.motor.xml.parser.XmlNodeParser;

/**
 * A general Signed Properties.
 */
public interface SignedProperties extends XmlNodeParser {
	String SignedPropertiesTag 				= "SignedProperties";
	String SignedSignaturePropertiesTag		= "SignedSignatureProperties";
	String SignedDataObjectPropertiesTag		= "SignedDataObjectProperties";
	String IdTag								= "Id";
	
	String getId();
	
	SignedSignatureProperties getSignedSignatureProperties();
	
	SignedDataObjectProperties getSignedDataObjectProperties();
}
