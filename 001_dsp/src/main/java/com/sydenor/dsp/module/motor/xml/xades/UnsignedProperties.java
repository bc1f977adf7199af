/*
 * Root of the XAdES unsigned properties, an XmlNodeParser. It holds an Id, the unsigned signature
 * properties parsed into their own type, and the unsigned data object properties left as a raw DOM
 * element.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import org.w3c.dom.Element;

import com.sydenor.dsp.module.motor.xml.parser.XmlNodeParser;

/**
 * XAdES Unsigned Properties.
 */
public interface UnsignedProperties extends XmlNodeParser {
	String UnsignedPropertiesTag 					= "UnsignedProperties";
	String UnsignedSignaturePropertiesTag			= "UnsignedSignatureProperties";
	String UnsignedDataObjectPropertiesTag			= "UnsignedDataObjectProperties";
	String IdTag									= "Id";
	
	String getId();
	
	UnsignedSignatureProperties getUnsignedSignatureProperties();
	
	Element getUnsignedDataObjectProperties();
}
