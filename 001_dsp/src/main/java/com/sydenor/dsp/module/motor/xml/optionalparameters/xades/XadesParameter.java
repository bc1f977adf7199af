/*
 * Base for XAdES optional parameters: it fixes the namespace that AbstractXmlParser checks
 * elements against, and offers an element-less constructor for subclasses built from plain values.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.xades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.parser.AbstractXmlParser;

import org.w3c.dom.Element;

public abstract class XadesParameter extends AbstractXmlParser {


	public static final String XADES_NAMESPACE =
			"http://www.sia.es/xml/v1.0#";

	protected XadesParameter() {
		super();
	}

	public XadesParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	@Override
	public String getNamespace() {
		return XADES_NAMESPACE;
	}

}
