package com.sydenor.dsp.module.motor.xml.utils.soap;

import org.w3c.dom.Element;

/**
 * wsse:Reference dentro de un SecurityTokenReference: apunta al token de seguridad (por ejemplo un
 * BinarySecurityToken) con su atributo URI.
 */
public class KeyReference {
	public static final String REFERENCE_TAG = "Reference";

	private final Element element;

	public KeyReference(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * URI attribute, empty when absent.
	 */
	public String getUri() {
		// Only the URI attribute with no namespace is read.
		return element.getAttributeNS(null, "URI");
	}

	/**
	 * ValueType attribute (type of the referenced token), null when absent.
	 */
	public String getValueType() {
		// The presence check separates an absent attribute (null) from an empty one (""), which
		// getAttributeNS alone cannot.
		if (!element.hasAttributeNS(null, "ValueType"))
			return null;
		return element.getAttributeNS(null, "ValueType");
	}
}
