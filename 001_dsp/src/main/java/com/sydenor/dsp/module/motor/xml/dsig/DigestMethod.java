package com.sydenor.dsp.module.motor.xml.dsig;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * ds:DigestMethod; the algorithm URI is its Algorithm attribute.
 */
public class DigestMethod extends DsigElement {
	public static final String AlgorithmAttribute = "Algorithm";

	public DigestMethod(String name, Element element, String prefix) throws XMLException {
		super(name, element, prefix);
	}

	/**
	 * Returns null when the Algorithm attribute is absent.
	 */
	public String getAlgorithm() {
		// getAttribute gives an empty string for a missing attribute, so hasAttribute is what lets
		// absence come back as null.
		if (!element.hasAttribute(AlgorithmAttribute))
			return null;
		return element.getAttribute(AlgorithmAttribute);
	}
}
