/*
 * Holds an integer that is either given directly or read from an element's text. When the value
 * field is set, it takes precedence over the element in both getters.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class IntegerValue extends SignPolicyElement{	
	private Integer value = null;
	
	public IntegerValue(Integer value){
		this.value = value;
	}
	public IntegerValue(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);		
	}
	public String getText4() {
		if(this.value == null)
			return XMLUtils.getFullTextChildrenFromElement(this.element);
		else
			return this.value.toString();
	}
	/**
	 * Parses the element text on every call, so text such as "2048" gives 2048 and non-numeric
	 * text throws NumberFormatException.
	 */
	public int getIntValue(){
		if(this.value == null)
			return new Integer(XMLUtils.getFullTextChildrenFromElement(this.element)).intValue();
		else
			return this.value.intValue();
	}
}
