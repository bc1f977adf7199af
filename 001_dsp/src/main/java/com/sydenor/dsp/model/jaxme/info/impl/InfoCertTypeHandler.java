/*
 * Rebuilds an InfoCertType from SAX events by accepting its three optional children BasicInfo,
 * ExtensionsInfo and EsInfo, in that order and at most once each. On each accepted start tag,
 * startElement fetches the manager for the child's type, creates the element object and its
 * parser, initialises that parser with the current level and pushes it onto the unmarshaller
 * handler, which drives it until the child closes. endElement then stores the built object through
 * the matching setter. The state field records the last child accepted, and so it also enforces
 * the order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.ExtensionsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfoCertTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before any child, then 1, 2 or 3 after BasicInfo, ExtensionsInfo or EsInfo respectively;
	 * it only moves forward.
	 */
	private int state;

	public boolean startElement(String pURI, String pLocalName, String pQName,
			Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0:
				// From state 0 any of the three children may come first, because each one is
				// optional.
				if (pURI == null  ||  pURI.length() == 0) {
					if ("BasicInfo".equals(pLocalName)) {
						state = 1;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(BasicInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "BasicInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					} else if ("ExtensionsInfo".equals(pLocalName)) {
						state = 2;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "ExtensionsInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					} else if ("EsInfo".equals(pLocalName)) {
						state = 3;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "EsInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			case 1:
				// After BasicInfo only the later children are allowed; a second BasicInfo falls
				// through and returns false.
				if (pURI == null  ||  pURI.length() == 0) {
					if ("ExtensionsInfo".equals(pLocalName)) {
						state = 2;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ExtensionsInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "ExtensionsInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					} else if ("EsInfo".equals(pLocalName)) {
						state = 3;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "EsInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			case 2:
				// Example: with ExtensionsInfo already read, a BasicInfo tag here is unmatched and
				// returns false, while EsInfo moves the state to 3.
				if (pURI == null  ||  pURI.length() == 0) {
					if ("EsInfo".equals(pLocalName)) {
						state = 3;
						JMManager _jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EsInfoType.class);
						Object _obj = _jmManager.getElementS();
						JMSAXElementParser _eh = _jmManager.getHandler();
						_eh.init(handler, _obj, "", "EsInfo", handler.getLevel());
						_eh.setAttributes(pAttrs);
						handler.addElementParser(_eh);
						return true;
					}
				}
				break;
			case 3:
				// EsInfo is last in the sequence, so no further child is accepted.
				break;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		// False tells the caller this parser did not take the element, whether because of a wrong
		// name, a non-empty namespace or an out-of-order child.
		return false;
	}

	public void endElement(String pURI, String pLocalName, String pQName,
			Object pResult) throws SAXException {
		final InfoCertType result = (InfoCertType) super.result;
		// The state set by the last startElement selects which setter receives the finished child;
		// state 0 has no open child and throws.
		switch (state) {
			case 1:
				if (pURI == null  ||  (pURI.length() == 0  &&  "BasicInfo".equals(pLocalName))) {
					result.setBasicInfo((BasicInfoType) pResult);
					return;
				}
				break;
			case 2:
				if (pURI == null  ||  (pURI.length() == 0  &&  "ExtensionsInfo".equals(pLocalName))) {
					result.setExtensionsInfo((ExtensionsInfoType) pResult);
					return;
				}
				break;
			case 3:
				if (pURI == null  ||  (pURI.length() == 0  &&  "EsInfo".equals(pLocalName))) {
					result.setEsInfo((EsInfoType) pResult);
					return;
				}
				break;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * All three children are optional, so every state counts as complete, including 0 with no
	 * children.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
				return true;
			default:
				return false;
		}
	}
}
