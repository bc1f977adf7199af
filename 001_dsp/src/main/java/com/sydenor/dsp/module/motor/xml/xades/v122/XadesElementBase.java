/*
 * Fixes the namespace of every XAdES 1.2.2 element wrapper to the v1.2.2 URI and gives subclasses
 * a child-element filter.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.xades.XadesElement;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class XadesElementBase extends XadesElement {
	public static final String NAMESPACE = "http://uri.etsi.org/01903/v1.2.2#";
	
	public XadesElementBase(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
	}

	/**
	 * This method is final, so no subclass can report a namespace other than the 1.2.2 URI.
	 */
	@Override
	public final String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * The element children of the given node list, in document order.
	 */
	protected NodeList getChildElements(NodeList nl) {
		return filterElements(nl);
	}
	
}
