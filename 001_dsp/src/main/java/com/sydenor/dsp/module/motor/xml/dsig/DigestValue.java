package com.sydenor.dsp.module.motor.xml.dsig;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * ds:DigestValue; the value is the base64 text of the element (getBytes decodes it).
 */
public class DigestValue extends DsigElement {

	public DigestValue(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
	}

	/**
	 * The base64 text as written, surrounding white space removed.
	 */
	public String getValue() {
		// Line breaks and indentation around the base64 text are dropped, but white space inside
		// it is kept as written.
		return getText().trim();
	}
}
