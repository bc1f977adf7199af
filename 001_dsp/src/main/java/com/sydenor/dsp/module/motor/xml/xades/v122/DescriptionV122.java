/*
 * Wraps a XAdES 1.2.2 Description element and exposes its text.
 */
package com.sydenor.dsp.module.motor.xml.xades.v122;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class DescriptionV122 extends XadesElementBase implements com.sydenor.dsp.module.motor.xml.xades.Description {
	private final static String DESCRIPTION="Description";
	
	public DescriptionV122(Element element, String prefix) throws XMLException {
		super(DESCRIPTION, element, prefix);
	}

	/**
	 * Joins the element's direct text-node children; text inside nested child elements is not
	 * included.
	 */
	public String getText() {
		return XMLUtils.getFullTextChildrenFromElement(element);
	}


	
}
