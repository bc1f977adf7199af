/*
 * Writes an ErrorType out as SAX events. The code becomes an attribute, message and detail become
 * simple child elements in that order, and any null value is left out.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;

public class ErrorTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
	public java.lang.String getPreferredPrefix(java.lang.String pURI) {
		// Suggests no namespace prefix, leaving the choice to the controller.
		return null;
	}
	public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, java.lang.Object o) throws org.xml.sax.SAXException {
		final org.xml.sax.helpers.AttributesImpl attr = new org.xml.sax.helpers.AttributesImpl();
		final ErrorType object = (ErrorType) o;
		java.lang.String val; 
		// With code null the element gets no code attribute; code "E1" yields code="E1".
		val = object.getCode();
		if (val != null) {
			attr.addAttribute("", "code", pController.getAttrQName(this, "", "code"), "CDATA", object.getCode());
		}
		return attr;
	}
	public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, java.lang.Object o) throws org.xml.sax.SAXException {
		final ErrorType object = (ErrorType) o;
		java.lang.String val; 
		// Order matters: the matching handler accepts message before detail only.
		val = object.getMessage();
		if (val != null) {
			pController.marshalSimpleChild(this, "" , "message", object.getMessage());
		}
		val = object.getDetail();
		if (val != null) {
			pController.marshalSimpleChild(this, "" , "detail", object.getDetail());
		}
	}
}
