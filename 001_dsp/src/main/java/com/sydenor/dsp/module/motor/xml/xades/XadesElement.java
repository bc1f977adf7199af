/*
 * Abstract base for XAdES elements that adds nothing to AbstractXmlParser. Its constructor passes
 * the name, DOM element and code id straight through and may throw XMLException.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.parser.AbstractXmlParser;

import org.w3c.dom.Element;

/**
 * A general Xades element.
 */
public abstract class XadesElement extends AbstractXmlParser {
	public XadesElement(String name, Element element, String codeId)
			throws XMLException {
		super(name, element, codeId);
	}
	
}
