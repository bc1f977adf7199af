/*
 * Wraps a validated CAdES-namespace element and returns the concatenation of its direct text
 * children, read from the element on each call.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.cades;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class CadesTextParameter extends CadesParameter {

	public CadesTextParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

}
