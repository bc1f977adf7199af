package com.sydenor.dsp.module.motor.xml.dsig;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.parser.AbstractXmlParser;

import org.w3c.dom.Element;

/**
 * Base for the XML-DSig elements read inside XAdES structures; the namespace is fixed.
 */
public abstract class DsigElement extends AbstractXmlParser {
	public static final String NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

	public DsigElement(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
	}

	/**
	 * Final, so every subclass reports the XML-DSig namespace, whatever name or prefix it was
	 * built with.
	 */
	public final String getNamespace() {
		return NAMESPACE;
	}
}
