/*
 * Reads a ClaimedRoles signature-policy element. Each child that filterElements keeps is wrapped
 * in a SignPolicyExtension tagged SignPolExtension, and the wrappers come back as an array.
 * Construction fails with error code 2 when no such child exists.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ClaimedRoles ::= SEQUENCE OF SignPolExtension
 *
 * The roles accepted by the policy travel inside extensions; each child is one SignPolExtension.
 */
public class ClaimedRoles extends SignPolicyElement {
	public static final String claimedRolesTag = "ClaimedRoles";
	public static final String signPolExtensionTag = "SignPolExtension";

	private List extensions = new ArrayList();

	public ClaimedRoles(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			for(int i=0; i<nodes.getLength(); i++)
				extensions.add(new SignPolicyExtension(signPolExtensionTag,(Element) nodes.item(i), ""));
			// This is checked after the loop, so an empty element adds nothing and then throws.
			// The XMLException passes through unchanged, while any other exception is wrapped with
			// getName().
			if(nodes.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + signPolExtensionTag);
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}

	public SignPolicyExtension[] getSignPolicyExtensions(){
		return (SignPolicyExtension[])extensions.toArray(new SignPolicyExtension[]{});
	}
}
