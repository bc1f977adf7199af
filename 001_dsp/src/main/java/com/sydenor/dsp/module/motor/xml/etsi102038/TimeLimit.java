package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * Sign::QualifyingProperty::ExtendedElement::TimeLimit
 * 
 * Text datatype
 */
public class TimeLimit  extends SignPolicyElement {

	/**
	 * Keeps the element as given and checks no children. Its text is read only when getText is
	 * called.
	 */
	public TimeLimit(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}

	/**
	 * Gets the full text children from an element.
	 *
	 * @return the text value found.
	 */
	public String getText(){
		return XMLUtils.getFullTextChildrenFromElement(element);
	}

}
