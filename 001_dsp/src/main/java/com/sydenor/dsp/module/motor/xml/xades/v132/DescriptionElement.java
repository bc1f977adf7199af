/*
 * Wraps a Description element, always under the tag Description, whose only data is its full text
 * content, gathered from its text children by the XML security library helper.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

class DescriptionElement extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.Description {
	private final static String descriptionTag = "Description";
	
	public DescriptionElement(Element element, String namespace) throws XMLException {
		super(descriptionTag, element, namespace);
	}
	
	public String getText() {
		return XMLUtils.getFullTextChildrenFromElement(domElement);
	}
}
