/*
 * Unmarshals a UserRequestInfoType from SAX events as the fixed sequence user, rol, domain, each a
 * simple text element in no namespace. startElement advances a state counter and asks the
 * unmarshaller handler to collect the text. endElement then stores that text on the result through
 * the setter chosen by the state.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.UserRequestInfoType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserRequestInfoTypeHandler extends JMSAXElementParser  {
	/**
	 * 0 before user, 1 after user, 2 after rol, 3 after domain; other values throw.
	 */
	private int state;

	public UserRequestInfoTypeHandler() {
	}
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				if ((pURI == null || pURI.length() == 0)  &&  "user".equals(pLocalName)) {
					state = 1;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 1:
				if ((pURI == null || pURI.length() == 0)  &&  "rol".equals(pLocalName)) {
					state = 2;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 2:
				if ((pURI == null || pURI.length() == 0)  &&  "domain".equals(pLocalName)) {
					state = 3;
					handler.addSimpleAtomicState();
					return true;
				}
				break;
			case 3:
				// All three children have been read, so nothing further is accepted.
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
		UserRequestInfoType result = (UserRequestInfoType) this.result;
		switch (state) {
			case 1:
				if (pURI == null || (pURI.length() == 0  &&  "user".equals(pLocalName))) {
					result.setUser((String) pResult);
					return;
				}
				break;
			case 2:
				if (pURI == null || (pURI.length() == 0  &&  "rol".equals(pLocalName))) {
					result.setRol((String) pResult);
					return;
				}
				break;
			case 3:
				if (pURI == null || (pURI.length() == 0  &&  "domain".equals(pLocalName))) {
					result.setDomain((String) pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}		
	}
	/**
	 * Only state 3 counts as finished, so all three elements are required; a document with user
	 * and rol but no domain stays unfinished in state 2.
	 */
	public boolean isFinished() {
		switch (state) {
			case 3:
				return true;
			default:
				return false;
		}
	}
}
