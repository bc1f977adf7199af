/*
 * Rebuilds a CertifiedRoleType from SAX events for the JaxMe unmarshaller, reversing what
 * CertifiedRoleTypeDriver writes. Attributes arrive through addAttribute and go straight into the
 * result object through its setters. Child elements pass through a small state machine in
 * parseState: 0 means no child has been seen yet, and 1 means Base64BinaryData has started.
 * startElement moves the state forward and endElement stores the collected text. isFinished
 * accepts both states, so the child is optional.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRoleType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CertifiedRoleTypeHandler extends JMSAXElementParser {
	/**
	 * Starts at 0, and only startElement changes it, moving it to 1.
	 */
	private int parseState;
	/**
	 * A null namespace is treated as empty so that unqualified attributes match the names below.
	 * An unlisted name, or any non-empty namespace, falls through to the superclass.
	 */
	public void addAttribute(String pURI, String pLName, String attValue) throws SAXException {
		if (pURI == null) {
			pURI = "";
		}
		CertifiedRoleType obj = (CertifiedRoleType) result;
		if ("".equals(pURI)) {
			if ("Issuer".equals(pLName)) {
				obj.setIssuer(attValue);
				return;
			}
			if ("NotAfter".equals(pLName)) {
				obj.setNotAfter(attValue);
				return;
			}
			if ("NotBefore".equals(pLName)) {
				obj.setNotBefore(attValue);
				return;
			}
			if ("SerialNumber".equals(pLName)) {
				obj.setSerialNumber(attValue);
				return;
			}
			if ("Holder".equals(pLName)) {
				obj.setHolder(attValue);
				return;
			}
			if ("Version".equals(pLName)) {
				obj.setVersion(attValue);
				return;
			}
			if ("Role".equals(pLName)) {
				obj.setRole(attValue);
				return;
			}
			if ("ExtNoRevocAvailPresent".equals(pLName)) {
				obj.setExtNoRevocAvailPresent(attValue);
				return;
			}
		}
		super.addAttribute(pURI, pLName, attValue);
	}

	public boolean startElement(String pURI, String pLName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (parseState) {
			case 0:
				if (pURI != null  &&  pURI.length() != 0) {
					return false;
				}
				// Accepting the child pushes a simple atomic state to gather the element's text,
				// which endElement then receives as a String result.
				if ("Base64BinaryData".equals(pLName)) {
					parseState = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				return false;
			// Once Base64BinaryData has started, no further child is accepted, including a second
			// Base64BinaryData.
			case 1:
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + parseState);
		}
	}

	public void endElement(String pURI, String pLName, String pQName, Object result) throws SAXException {
		CertifiedRoleType obj = (CertifiedRoleType) this.result;
		switch (parseState) {
			case 1:
				// An end event in another namespace, or with another name, is ignored without
				// storing anything.
				if (pURI != null  &&  (pURI.length() != 0 || !"Base64BinaryData".equals(pLName))) {
					return;
				}
				obj.setBase64BinaryData((String) result);
				return;
			default:
				throw new IllegalStateException("Illegal state: " + parseState);
		}
	}

	public boolean isFinished() {
		switch (parseState) {
			case 0:
			case 1:
				return true;
			default:
				return false;
		}
	}
}
