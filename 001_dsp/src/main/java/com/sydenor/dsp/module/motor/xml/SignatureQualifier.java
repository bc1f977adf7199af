/*
 * Reads a signature qualifier from a DOM element: the concatenated text of its children and its
 * Qualifier attribute, matched without regard to case.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.xml.utils.DomUtils;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;

public class SignatureQualifier {

	private String fullText = null; 

	private String qualifier = null;
	
	/**
	 * Returns null for a null element, so callers must check the result before reading either
	 * value.
	 */
	public static SignatureQualifier fromElement(Element node) {
		SignatureQualifier signatureQualifier = null;
		if (node != null) {
			signatureQualifier = new SignatureQualifier(node);
		}
		return signatureQualifier;
	}
	
	/**
	 * Private, so instances come only through fromElement.
	 */
	private SignatureQualifier(Element node) {
		if (node != null) {
			fullText = XMLUtils.getFullTextChildrenFromElement(node);
			qualifier = DomUtils.getAttributeIgnoreCase(node, "Qualifier");
		}
	} 

	public String getQualifier() {
		return qualifier;
	}

	public String getFullText() {
		return fullText;
	}
	
	
}
