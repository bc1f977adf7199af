/*
 * Reads a validated XAdES-namespace element's text, either raw or as a boolean.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.xades;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class XadesBooleanParameter extends XadesParameter {


	public XadesBooleanParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

	public boolean getBoolean() {
		// Boolean.valueOf yields true only for "true" in any letter case; "1", " true" or empty
		// text all give false.
		return (Boolean.valueOf(XMLUtils.getFullTextChildrenFromElement(element))).booleanValue();
	}

}
