/*
 * Base for PAdES optional parameters: it fixes the namespace that AbstractXmlParser checks
 * elements against, and offers an element-less constructor for subclasses built from plain values.
 */
package com.sydenor.dsp.module.motor.xml.optionalparameters.pades;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.parser.AbstractXmlParser;

import org.w3c.dom.Element;

public abstract class PadesParameter extends AbstractXmlParser {


	public static final String PADES_NAMESPACE =
			"http://www.sia.es/pades/v1.0#";

	protected PadesParameter() {
		super();
	}

	public PadesParameter(String elementName, Element element, String prefix) throws XMLException {
		super(elementName, element, prefix);
	}

	@Override
	public String getNamespace() {
		return PADES_NAMESPACE;
	}

}
