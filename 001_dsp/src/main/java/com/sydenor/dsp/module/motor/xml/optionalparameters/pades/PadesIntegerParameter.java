/*
 * Holds an integer PAdES parameter taken either from a validated element's text or from a value
 * supplied directly; a non-null value wins.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.pades;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class PadesIntegerParameter extends PadesParameter {

	private Integer value = null;

	/**
	 * Leaves element null and runs no validation, so the getters rely on value alone.
	 */
	public PadesIntegerParameter(Integer value) {
		this.value = value;
	}

	public PadesIntegerParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	public String getValue() {
		if (value == null) {
			return XMLUtils.getFullTextChildrenFromElement(element);
		} else {
			return value.toString();
		}
	}

	public int getInt() {
		if (value == null) {
			// Parses the text exactly as is: "42" gives 42, while " 42" or "4.2" throws
			// NumberFormatException.
			return (new Integer(XMLUtils.getFullTextChildrenFromElement(element))).intValue();
		} else {
			return (new Integer(value.toString())).intValue();
		}
	}

}
