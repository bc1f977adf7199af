/*
 * Rebuilds a ClaimedRolesListType from SAX events by starting a nested ClaimedRoleType parser for
 * each ClaimedRole child and appending each finished object to the list. The object and its parser
 * come from the JaxMe manager and are registered with the unmarshaller handler, which routes the
 * child's events to that parser. parseState is 0 before the first ClaimedRole and 1 after it, and
 * both states handle a further ClaimedRole the same way.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRoleType;
import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ClaimedRolesListTypeHandler extends JMSAXElementParser {
	private int parseState;

	public boolean startElement(String pURI, String pLName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (parseState) {
			case 0:
				if (pURI != null  &&  pURI.length() != 0) {
					return false;
				}
				// The child parser is initialised at the current handler level and given the start
				// tag's attributes, so Value can be set on the new object. Returning true tells
				// the caller this element was claimed.
				if ("ClaimedRole".equals(pLName)) {
					parseState = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ClaimedRoleType.class);
					Object child = manager.getElementS();
					JMSAXElementParser childParser = manager.getHandler();
					childParser.init(handler, child, "", "ClaimedRole", handler.getLevel());
					childParser.setAttributes(pAttrs);
					handler.addElementParser(childParser);
					return true;
				}
				return false;
			case 1:
				if (pURI != null  &&  pURI.length() != 0) {
					return false;
				}
				if ("ClaimedRole".equals(pLName)) {
					parseState = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ClaimedRoleType.class);
					Object child = manager.getElementS();
					JMSAXElementParser childParser = manager.getHandler();
					childParser.init(handler, child, "", "ClaimedRole", handler.getLevel());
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
		ClaimedRolesListType obj = (ClaimedRolesListType) this.result;
		switch (parseState) {
			case 1:
				// Other namespaces or names are skipped. A matching end appends the child's
				// result, so list order follows document order.
				if (pURI != null  &&  (pURI.length() != 0 || !"ClaimedRole".equals(pLName))) {
					return;
				}
				obj.getClaimedRole().add(result);
				return;
			default:
				throw new IllegalStateException("Illegal state: " + parseState);
		}
	}

	/**
	 * Only state 1 is finished, so at least one ClaimedRole child is needed before this element
	 * counts as complete.
	 */
	public boolean isFinished() {
		switch (parseState) {
			case 1:
				return true;
			default:
				return false;
		}
	}
}
