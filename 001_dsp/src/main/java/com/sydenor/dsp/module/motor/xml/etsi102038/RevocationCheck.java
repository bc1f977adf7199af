/*
 * Reads a revocation check mode as element text and refuses construction unless it equals one of
 * six lowercase values.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;

/**
 * RevocationCheck::= ENUMERATED {clrCheck, ocspCheck, bothCheck, eitherCheck, noCheck, other}
 * 
 * Se implementa esto como un Text
 * 
 */
public class RevocationCheck extends TextElement {
	public static final String enuRevReqTag = "EnuRevReq";

	public static final String clrCheckValue = "clrcheck";
	public static final String ocspCheckValue = "ocspcheck";
	public static final String bothCheckValue = "bothcheck";
	public static final String eitherCheckValue = "eithercheck";
	public static final String noCheckValue = "nocheck";
	public static final String otherValue = "other";
	
	public RevocationCheck(String namespace, Element element, String packagePath) throws XMLException {
		super(namespace, element, packagePath);
		try {
			String checkMode = getCheckMode();
			// Matching is exact and case-sensitive: "ocspcheck" is accepted, while "OcspCheck" or
			// "ocspCheck" raises an XMLException whose message ends with the rejected text.
			if(!clrCheckValue.equals(checkMode) &&
			   !ocspCheckValue.equals(checkMode) &&
			   !bothCheckValue.equals(checkMode) &&
			   !eitherCheckValue.equals(checkMode) &&
			   !noCheckValue.equals(checkMode) &&
			   !otherValue.equals(checkMode))
				throw new XMLException(2, "Unknow value" + checkMode);			
		} catch(XMLException e){
			throw e;
		} catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	
	/**
	 * Returns the element's full text each time it is called, which is the same text validated in
	 * the constructor.
	 */
	public String getCheckMode(){
		return super.getText();
	}
}
