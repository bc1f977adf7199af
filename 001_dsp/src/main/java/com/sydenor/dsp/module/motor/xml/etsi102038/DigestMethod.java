/*
 * Wraps a digest method element and reads its Algorithm attribute on demand; the constructor adds
 * no checks beyond the superclass.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * DigestMethod ::= Sign::DigestMethodType
 *  
 * DigestMethodType ::= {
 * 		Algorithm Algorithm }
 * 
 * 
 */
public class DigestMethod extends SignPolicyElement {

	public static final String digestMethodTag = "DigestMethod";
	public static final String algorithmAttribute = "Algorithm";
	
	public DigestMethod(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
	}
	
	/**
	 * Per DOM, getAttribute returns an empty string rather than null when the attribute is
	 * missing.
	 */
	public String getAlgorithm(){
		return element.getAttribute(algorithmAttribute);
	}

}
