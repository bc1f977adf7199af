/*
 * Parses the children of an extensions-info element during SAX unmarshalling and collects each
 * unqualified Info child into the result's list. For every Info start tag, startElement looks up
 * the manager registered for InfoType, creates a new element object and its parser, initialises
 * that parser at the current level and pushes it onto the unmarshaller handler, which then feeds
 * it the nested events. When that child closes, endElement receives the built object and appends
 * it. The state field records whether any Info has been seen yet.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExtensionsInfoTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any Info child and 1 after at least one; any other value is rejected with
	 * IllegalStateException.
	 */
	private int state;

	public boolean startElement(String pURI, String pLocalName, String pQName,
			Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0:
				if (pURI == null  ||  pURI.length() == 0) {
					if ("Info".equals(pLocalName)) {
						state = 1;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "Info", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			case 1:
				if (pURI == null  ||  pURI.length() == 0) {
					if ("Info".equals(pLocalName)) {
						// Staying in state 1 lets Info repeat any number of times, and each
						// occurrence produces its own list entry.
						state = 1;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "Info", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}

	public void endElement(String pURI, String pLocalName, String pQName,
			Object pResult) throws SAXException {
		final ExtensionsInfoType result = (ExtensionsInfoType) super.result;
		switch (state) {
			// Only reachable after an Info start tag has moved the state to 1; a closing tag in
			// state 0 throws. A null URI is accepted with any local name.
			case 1:
				if (pURI == null  ||  (pURI.length() == 0  &&  "Info".equals(pLocalName))) {
					result.getInfo().add(pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Both states count as complete, so an element with zero Info children is valid.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
			case 1:
				return true;
			default:
				return false;
		}
	}
}
