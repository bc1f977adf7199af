/*
 * Wraps a validated PAdES-namespace element and returns the concatenation of its direct text
 * children, read from the element on each call.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.pades;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class PadesTextParameter extends PadesParameter {

	public PadesTextParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

}
