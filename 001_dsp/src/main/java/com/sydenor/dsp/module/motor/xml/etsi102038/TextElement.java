package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * Sign::QualifyingProperty::ExtendedElement
 *
 */
public class TextElement extends SignPolicyElement {

	public TextElement(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}

	/**
	 * Gets the full text children from an element.
	 *
	 * @return the text value found.
	 */
	public String getText(){
		// Joins the element's text children into one string without trimming. Subclasses validate
		// this exact text.
		return XMLUtils.getFullTextChildrenFromElement(element);
	}
	
	
}
