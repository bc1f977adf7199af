/*
 * Reads a role mode as element text and rejects, at construction, any value other than the three
 * allowed ones.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * HowCertRole::= ENUMERATED {claimedRole, certifiedRole, either}
 * 
 * Se implementa esto como un Text
 * 
 */
public class HowCertRole extends TextElement {
	public static final String howCertRoleTag = "HowCertRole";

	public static final String claimedRoleValue = "ClaimedRole";
	public static final String certifiedRoleValue = "CertifiedRole";
	public static final String eitherValue = "Either";


	public HowCertRole(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			String role = getRole();
			// Comparison is exact and case-sensitive: "ClaimedRole" passes, but "claimedRole" or
			// text with surrounding spaces fails.
			if(!claimedRoleValue.equals(role) && !certifiedRoleValue.equals(role) && !eitherValue.equals(role))
				throw new XMLException(2, "Unknow value" + role);			
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	/**
	 * The text is re-read from the element on each call.
	 */
	public String getRole(){
		return super.getText();
	}
}
