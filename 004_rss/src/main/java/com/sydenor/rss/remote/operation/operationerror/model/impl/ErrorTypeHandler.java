/*
 * Parses an error element back into an ErrorType as SAX events arrive. addAttribute copies the
 * code attribute, and any other attribute goes to the base parser. startElement and endElement
 * step through a small state counter, so message must come first and detail may follow once.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;

public class ErrorTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
	/**
	 * 0 before message, 1 after message, 2 after detail.
	 */
	private int __state;
	public void addAttribute(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pValue) throws org.xml.sax.SAXException {
		if (pURI == null) {
			pURI = "";
		}
		final ErrorType object = (ErrorType) result;
		if ("".equals(pURI)  &&  "code".equals(pLocalName)) {
			object.setCode(pValue);
			return;
		}
		super.addAttribute(pURI, pLocalName, pValue);
	}
	public boolean startElement(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pQName, org.xml.sax.Attributes pAtts) throws org.xml.sax.SAXException {
		final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl unmarshaller = getHandler();
		// Out-of-order children, such as detail before message or a second message, fall through
		// and return false.
		switch (__state) {
			case 0:
				// message;
				if ((pURI == null  ||  pURI.length() == 0)  &&  "message".equals(pLocalName)) {
					__state = 1;
					// Pushes a state that collects the child's text, which later reaches
					// endElement as a String.
					unmarshaller.addSimpleAtomicState();
					return true;
				}
				break;
			case 1:
				// detail;
				if ((pURI == null  ||  pURI.length() == 0)  &&  "detail".equals(pLocalName)) {
					__state = 2;
					unmarshaller.addSimpleAtomicState();
					return true;
				}
				break;
			case 2:
				return false;
			default:
				throw new java.lang.IllegalStateException("Invalid state: " + __state);
		}
		return false;
	}
	public void endElement(java.lang.String pURI, java.lang.String pLocalName, java.lang.String pQName, java.lang.Object pResult) throws org.xml.sax.SAXException {
		final ErrorType object = (ErrorType) result;
		switch (__state) {
			case 1:
				// message;
				if (pURI == null  ||  (pURI.length() == 0  &&  "message".equals(pLocalName))) {
					object.setMessage((java.lang.String) pResult);
					return;
				}
				break;
			case 2:
				// detail;
				if (pURI == null  ||  (pURI.length() == 0  &&  "detail".equals(pLocalName))) {
					object.setDetail((java.lang.String) pResult);
					return;
				}
				break;
			default:
				throw new java.lang.IllegalStateException("Illegal state: " + __state);
		}
	}
	public boolean isFinished() {
		// Complete once message has been read; detail is optional, so states 1 and 2 both count.
		switch (__state) {
			case 1:
			case 2:
				return true;
			default:
				return false;
		}
	}
}
