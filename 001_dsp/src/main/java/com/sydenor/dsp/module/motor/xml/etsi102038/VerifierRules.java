/*
 * Parses verifier rules into an optional MandatedUnsignedQProperties list and optional extensions,
 * matching children by local name in either order. An unknown name, a repeat or more than two
 * children throws XMLException, and an absent child leaves its getter returning null.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * VerifierRules ::= SEQUENCE {
 * 		mandatedUnsignedQProperties MandatedQProperties,
 * 		signPolExtensions SignPolExtensions OPTIONAL }
 */
public class VerifierRules extends SignPolicyElement {
	public static final String mandatedUnsignedQPropertiesTag = "MandatedUnsignedQProperties";
	public static final String signPolExtensionsTag = "SignPolExtensions";

	private MandatedQProperties mandatedUnsignedQProperties = null;
	private SignPolExtensions signPolExtensions = null;

	public VerifierRules(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// There are two known names, so a third child fails here before parsing; two children
			// with the same name are stopped by the duplicate checks.
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 0-2, found " + nodes.getLength());
			}
			for(int i=0; i<nodes.getLength(); i++){
				Element node = (Element) nodes.item(i);
				String localName = DomUtils.localNameOf(node);
				if (localName.equals(mandatedUnsignedQPropertiesTag)){
					if (mandatedUnsignedQProperties != null)
						throw new XMLException(2, "Duplicate element " + localName);
					// Each child of this element becomes a QualifyingProperty; an element with no
					// children gives an empty list rather than null.
					mandatedUnsignedQProperties = new MandatedQProperties(mandatedUnsignedQPropertiesTag, node, "");
				} else if (localName.equals(signPolExtensionsTag)){
					if (signPolExtensions != null)
						throw new XMLException(2, "Duplicate element " + localName);
					signPolExtensions = new SignPolExtensions(signPolExtensionsTag, node, "");
				} else {
					throw new XMLException(2, "Unknow element: " + localName);
				}
			}
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	/**
	 * Null only when the element had no MandatedUnsignedQProperties child.
	 */
	public MandatedQProperties getMandatedUnsignedQProperties() {
		return mandatedUnsignedQProperties;
	}

	public SignPolExtensions getSignPolExtensions() {
		return signPolExtensions;
	}
}
