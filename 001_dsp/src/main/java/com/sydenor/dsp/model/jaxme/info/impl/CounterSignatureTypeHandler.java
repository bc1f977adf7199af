/*
 * Rebuilds a CounterSignatureType from SAX events by handing each SignatureInfo child to a nested
 * parser and collecting the results. startElement gets a fresh SignatureInfoType object and its
 * handler from the JaxMe manager and registers that parser with the unmarshaller handler.
 * endElement then adds the finished object to the list from getSignatureInfo. parseState is 0
 * before the first SignatureInfo and 1 after it, and both states accept further SignatureInfo
 * elements.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CounterSignatureTypeHandler extends JMSAXElementParser {
	private int parseState;

	public boolean startElement(String pURI, String pLName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (parseState) {
			case 0:
				if (pURI != null  &&  pURI.length() != 0) {
					return false;
				}
				// The child parser is set up at the current handler level and receives the start
				// tag's attributes before it is registered. Returning true claims the element for
				// this handler.
				if ("SignatureInfo".equals(pLName)) {
					parseState = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class);
					Object child = manager.getElementS();
					JMSAXElementParser childParser = manager.getHandler();
					childParser.init(handler, child, "", "SignatureInfo", handler.getLevel());
					childParser.setAttributes(pAttrs);
					handler.addElementParser(childParser);
					return true;
				}
				return false;
			case 1:
				if (pURI != null  &&  pURI.length() != 0) {
					return false;
				}
				if ("SignatureInfo".equals(pLName)) {
					parseState = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class);
					Object child = manager.getElementS();
					JMSAXElementParser childParser = manager.getHandler();
					childParser.init(handler, child, "", "SignatureInfo", handler.getLevel());
					childParser.setAttributes(pAttrs);
					handler.addElementParser(childParser);
					return true;
				}
				return false;
			default:
				throw new IllegalStateException("Invalid state: " + parseState);
		}
	}

	public void endElement(String pURI, String pLName, String pQName, Object result) throws SAXException {
		CounterSignatureType obj = (CounterSignatureType) this.result;
		switch (parseState) {
			case 1:
				// An end event in another namespace, or with another name, is ignored. Otherwise
				// the completed child is appended in document order.
				if (pURI != null  &&  (pURI.length() != 0 || !"SignatureInfo".equals(pLName))) {
					return;
				}
				obj.getSignatureInfo().add(result);
				return;
			default:
				throw new IllegalStateException("Illegal state: " + parseState);
		}
	}

	/**
	 * States 0 and 1 both count as finished, so a counter-signature with no SignatureInfo child is
	 * still complete. The two role-list handlers differ here, because they need at least one
	 * child.
	 */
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
