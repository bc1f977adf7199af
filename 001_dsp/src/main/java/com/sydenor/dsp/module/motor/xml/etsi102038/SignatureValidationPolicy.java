/*
 * Reads one or two time limits from an element's children by position: the first becomes notBefore
 * and the second, if present, notAfter.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SignatureValidationPolicy ::= Sign::QualifyingProperty::ExtendedElement::SignatureValidationPolicy
 * 
 * Se simplifica aqui para los casos notBefore y notAfter existentes.
 * 
 * SignatureValidationPolicy ::= SEQUENCE {
 * 		notBefore [0] TimeLimit OPTIONAL,
 * 		notAfter [1] TimeLimit OPTIONAL },
 * 
 * TimeLimit ::= Text 
 */
public class SignatureValidationPolicy extends SignPolicyElement {

	public static final String signatureValidationPolicyTag = "SignatureValidationPolicy";

	private TimeLimit notBefore = null;
	private TimeLimit notAfter = null;
	
	public SignatureValidationPolicy(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			NodeList nodes = filterElements(this.element.getChildNodes());
			// More than two children fail, and the names of the children are never checked.
			if(nodes.getLength() > 2){
				throw new XMLException(2, "Expected elements: 1-2, found " + nodes.getLength());
			}
			
			// Example: a lone child is always the notBefore limit, even if it is named NotAfter,
			// and getNotAfter then returns null.
			notBefore = new TimeLimit("NotBefore", (Element) nodes.item(0), "");
			if(nodes.getLength() > 1)
				notAfter = new TimeLimit("NotAfter", (Element) nodes.item(1), "");
			
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			// Other exceptions are wrapped with getName().
			throw new XMLException(2, getName(), e);
		}
	}
	
	public TimeLimit getNotBefore(){
		return notBefore;
	}
	
	public TimeLimit getNotAfter(){
		return notAfter;
	}
	
}
