package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * Base for all XAdES 1.3.2 elements. It fixes the namespace so that subclasses cannot override it.
 */
public abstract class XadesElement extends com.sydenor.dsp.module.motor.xml.xades.XadesElement {
	public static final String NAMESPACE = "http://uri.etsi.org/01903/v1.3.2#";

	/** The parsed DOM element (the same as getElement()). */
	protected final Element domElement;
	
	public XadesElement(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		domElement = el;
	}

	/** The element's expected local name (the same as getName()). */
	protected String getTagName() {
		return getName();
	}

	@Override
	public final String getNamespace() {
		return XadesElement.NAMESPACE;
	}
}
