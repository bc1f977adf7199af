/*
 * Parses each child returned by filterElements into a SignPolicyExtension, in document order, and
 * returns them as an array from getExtensions.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignPolExtensions ::= SignPolExtensionList
 * SignPolExtensionList ::= SEQUENCE OF SignPolExtension 
 * SignPolExtension ::= Extension 
 * 
 */
public class SignPolExtensions extends SignPolicyElement {

    public static final String signPolExtensionsListTag = "SignPolExtensionsList";
    public static final String signPolExtensionTag = "SignPolExtension";
	
	private List extensions = new ArrayList();

	public SignPolExtensions(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			for(int i=0; i<nodes.getLength(); i++)
				extensions.add(new SignPolicyExtension(signPolExtensionTag,(Element) nodes.item(i), ""));
			// This is evaluated after the loop: an element without children is rejected, so a
			// built instance has at least one extension.
			if(nodes.getLength() == 0)
				throw new XMLException(2, "At least there should be an element of type: " + signPolExtensionTag);			
		} catch(XMLException e){
			// An error in any one extension aborts the whole list; other exceptions are wrapped
			// with getName().
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	public SignPolicyExtension[] getExtensions(){
		return (SignPolicyExtension[])extensions.toArray(new SignPolicyExtension[]{});
	}


}
