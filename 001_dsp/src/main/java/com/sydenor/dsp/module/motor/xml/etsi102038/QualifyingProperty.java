package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * QualifyingProperty ::= Text
 *
 * Un valor de texto de la política: el nombre (u OID) de una propiedad, un identificador de
 * algoritmo, una ubicación...
 */
public class QualifyingProperty extends SignPolicyElement {

	public static final String qualifyingPropertyTag = "QualifyingProperty";

	/**
	 * Nothing is parsed or validated when built. getValue reads the text each time it is called.
	 */
	public QualifyingProperty(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
	}

	/**
	 * The element's text with surrounding white space removed.
	 */
	public String getValue() {
		// All text children are joined, so a value split across several text nodes comes back
		// whole.
		return XMLUtils.getFullTextChildrenFromElement(element).trim();
	}
}
