/*
 * Wraps a DocumentationReference element and returns its text children, concatenated by XMLUtils,
 * from getValue, with no further parsing or validation in this class.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;

import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

class DocumentationReference extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.DocumentationReference {

	public DocumentationReference(final Element el, final String prefix) throws XMLException {
		super("DocumentationReference", el, prefix);
	}

	public String getValue() {
		return XMLUtils.getFullTextChildrenFromElement(this.element);
	}
}
