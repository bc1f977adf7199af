/*
 * Parses a RevocationReq element into a required revocation check taken from the first child and
 * an optional extension taken from the second. Children are read by position only, not by name,
 * and more than two are rejected.
 */
package com.sydenor.dsp.module.motor.xml.etsi102038;

import com.sydenor.dsp.base.exception.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RevocationReq extends SignPolicyElement{	
	/** El elemento del XML se llama RevocationReq */
	public static final String REVOCATION_REQ = "RevocationReq";
	public static final String ENU_REV_REQ = "EnuRevReq";
	public static final String EX_REV_REQ = "exRevReq";
	
	private RevocationCheck enuRevReq = null;
	private SignPolExtensions exRevReq = null;
	
	public RevocationReq(String selfName, Element element, String namespaceSelf) throws XMLException {
		super(selfName, element, namespaceSelf);
		try{
			NodeList children = filterElements(this.element.getChildNodes());
			if(children.getLength() > 2)
				throw new XMLException(2, "Expected elements: 1-2, found " + children.getLength());
			this.enuRevReq = new RevocationCheck(ENU_REV_REQ, (Element)children.item(0), "");
			// Only a second child fills exRevReq; with a single child it stays null, and
			// getExRevReq returns null.
			if(children.getLength() == 2)
				this.exRevReq = new SignPolExtensions(EX_REV_REQ, (Element)children.item(1), "");
		}
		catch(XMLException e){
			throw e;
		}
		catch(Exception e){
			throw new XMLException(2, getName(), e);
		}
	}
	public RevocationCheck getEnuRevReq() {
		return enuRevReq;
	}
	public SignPolExtensions getExRevReq() {
		return exRevReq;
	}
}
