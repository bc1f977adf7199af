package com.sydenor.dsp.module.motor.xml.utils.soap;

import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * wsse:SecurityTokenReference de una cabecera WS-Security. Solo se trata la forma de referencia
 * directa (hijo wsse:Reference con URI).
 */
public class SecurityTokenReference {
	public static final String SECURITY_TOKEN_REFERENCE_TAG = "SecurityTokenReference";

	private final Element element;
	/**
	 * Stays null when no direct Reference child exists, for example when only a KeyIdentifier is
	 * present.
	 */
	private KeyReference reference = null;

	/**
	 * The first wsse:Reference child (matched by local name) becomes the reference.
	 * @throws XMLEncException si el elemento no es un SecurityTokenReference
	 */
	public SecurityTokenReference(Element element) throws XMLEncException {
		// Only the local name is compared, so the namespace of the element is not checked.
		if (!SECURITY_TOKEN_REFERENCE_TAG.equals(DomUtils.localNameOf(element)))
			throw new XMLEncException(12, "Bad element, expected SecurityTokenReference: " + DomUtils.localNameOf(element));
		this.element = element;
		// Only direct children are scanned, and later Reference children are ignored. Other kinds
		// of child leave the reference null.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE
					&& KeyReference.REFERENCE_TAG.equals(DomUtils.localNameOf(child))) {
				reference = new KeyReference((Element) child);
				break;
			}
		}
	}

	public Element getElement() {
		return element;
	}

	public boolean hasReference() {
		return reference != null;
	}

	/**
	 * The direct reference, null when the element has none.
	 */
	public KeyReference getReference() {
		return reference;
	}
}
