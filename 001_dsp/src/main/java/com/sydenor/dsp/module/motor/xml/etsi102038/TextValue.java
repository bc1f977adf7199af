/*
 * Wraps an element and returns its concatenated text children through getText6, read again from
 * the element on each call.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class TextValue extends SignPolicyElement{	
	public TextValue(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);		
	}
	public String getText6() {
		return XMLUtils.getFullTextChildrenFromElement(this.element);
	}
}
