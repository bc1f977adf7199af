/*
 * Parses UnsignedProperties with up to two children. A single child becomes
 * UnsignedSignatureProperties when so named and is otherwise kept raw. Two children are read by
 * position as UnsignedSignatureProperties, then a raw element returned by
 * getUnsignedDataObjectProperties. No children leaves both fields null, and more than two fail
 * with code 2.
 */
package com.sydenor.dsp.module.motor.xml.xades.v132;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnsignedProperties extends XadesElement implements com.sydenor.dsp.module.motor.xml.xades.UnsignedProperties {
	private com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties unsignedSignatureProperties = null;
	private Element otherElement = null;

	public UnsignedProperties(final String name, final Element el, final String prefix) throws XMLException {
		super(name, el, prefix);
		try {
			final NodeList children = filterElements(this.element.getChildNodes());
			if (children.getLength() > 0) {
				// With one child the name decides which field is set, so exactly one of the two is
				// non-null afterwards.
				if (children.getLength() == 1) {
					final Element child = (Element) children.item(0);
					if (DomUtils.localNameOf(child).equals("UnsignedSignatureProperties")) {
						this.unsignedSignatureProperties = new UnsignedSignatureProperties("UnsignedSignatureProperties", (Element) children.item(0), "");						
					} else {
						this.otherElement = child;
					}
				} else if (children.getLength() == 2) {
					// The first of two children is parsed as UnsignedSignatureProperties without
					// checking its name here.
					this.unsignedSignatureProperties = new UnsignedSignatureProperties("UnsignedSignatureProperties", (Element) children.item(0), "");
					this.otherElement = (Element) children.item(1);
				} else {
					throw new XMLException(2, "Expected elements: 0-2, found " + children.getLength());
				}
			}
		} catch(XMLException exc) {
			throw exc;
		} catch(Exception exc) {
			throw new XMLException(2, this.getName(), exc);
		}
	}

	public String getId() {
		String id = null;
		// Returns null when the Id attribute is absent.
		if (this.getElement().hasAttribute("Id")) {
			id = this.getElement().getAttribute("Id");
		}
		return id;
	}

	public com.sydenor.dsp.module.motor.xml.xades.UnsignedSignatureProperties getUnsignedSignatureProperties() {
		return this.unsignedSignatureProperties;
	}

	public Element getUnsignedDataObjectProperties() {
		return this.otherElement;
	}
}
