package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.base.exception.XMLException;

/**
 * XAdES Data Object Format
 */
public interface DataObjectFormat {
	/**
	 * This value has no leading space, like the other tags.
	 */
	String DataObjectFormatTag		= "DataObjectFormat";
	String DescriptionTag			= "Description";
	String ObjectIdentifierTag		= "ObjectIdentifier";
	String MimeTypeTag				= "MimeType";
	String EncodingTag				= "Encoding";
	String ObjectReferenceTag		= "ObjectReference";
	
	/**
	 * Throws XMLException when the required ObjectReference attribute is missing.
	 */
	String getObjectReference() throws XMLException;
	
	Description getDescription();
	
	ObjectIdentifier getObjectIdentifier();
	
	String getMimeType();
	
	String getEncoding();
}
