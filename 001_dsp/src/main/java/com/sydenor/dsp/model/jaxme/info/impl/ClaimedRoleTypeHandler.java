/*
 * Reads a ClaimedRoleType back from SAX events. It fills Value from the attribute and refuses
 * every child element, matching what ClaimedRoleTypeDriver writes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRoleType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ClaimedRoleTypeHandler extends JMSAXElementParser {
	/**
	 * A null namespace is treated as empty. Any other attribute name or namespace falls through to
	 * the superclass.
	 */
	public void addAttribute(String pURI, String pLName, String attValue) throws SAXException {
		if (pURI == null) {
			pURI = "";
		}
		ClaimedRoleType obj = (ClaimedRoleType) this.result;
		if ("".equals(pURI)  &&  "Value".equals(pLName)) {
			obj.setValue(attValue);
			return;
		}
		super.addAttribute(pURI, pLName, attValue);
	}

	public boolean isEmpty() {
		return true;
	}

	/**
	 * Returning false rejects each child element. For the same reason isFinished is always true,
	 * since there is no content to wait for.
	 */
	public boolean startElement(String pURI, String pLName, String pQName, Attributes pAttrs) throws SAXException {
		return false;
	}

	public void endElement(String pURI, String pLName, String pQName, Object result) throws SAXException {
	}

	public boolean isAtomic() {
		return false;
	}

	public boolean isFinished() {
		return true;
	}
}
