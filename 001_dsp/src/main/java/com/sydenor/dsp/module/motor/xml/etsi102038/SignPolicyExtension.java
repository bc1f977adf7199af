package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * SignPolExtn ::= SEQUENCE {
 * 		extnID OBJECT IDENTIFIER,
 * 		extnValue OCTET STRING }
 *
 * The content of an extension is free: the validators read its child elements directly
 * (filterElements(getElement().getChildNodes())).
 */
public class SignPolicyExtension extends SignPolicyElement {
	public static final String signPolExtensionTag = "SignPolExtension";

	/**
	 * No children are parsed or checked here, so any content is accepted. Readers walk the element
	 * themselves.
	 */
	public SignPolicyExtension(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}
}
