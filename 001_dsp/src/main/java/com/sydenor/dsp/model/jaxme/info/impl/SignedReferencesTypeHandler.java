/*
 * Unmarshals an element whose only content is a sequence of unqualified Reference children into
 * the list of a SignedReferencesType. startElement pushes a nested ReferenceType parser for each
 * Reference, and endElement appends that parser's result to the list, so list order follows
 * document order. No attributes of this element are handled here.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ReferenceType;
import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SignedReferencesTypeHandler extends JMSAXElementParser {
	/**
	 * 0 before the first Reference, 1 after it. State 1 loops back to itself, so any number of
	 * Reference children is accepted.
	 */
	private int state;

	public boolean startElement(String pNamespaceURI, String pLocalName,
			String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch (state) {
			case 0: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "Reference".equals(pLocalName)) {
					state = 1;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( ReferenceType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "Reference",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			case 1: {
				if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
						&& "Reference".equals(pLocalName)) {
					// Stays 1, which allows repeated Reference children.
					state = 1;
					JMManager mgr = getHandler().
					                  getJMUnmarshaller().getJAXBContextImpl().
					                  getManagerS( ReferenceType.class );
				        Object obj = mgr.getElementS();
				        JMSAXElementParser parser = mgr.getHandler();
				        parser.init(handler, obj, "", "Reference",
				                    handler.getLevel());
				        parser.setAttributes(pAttrs);
				        handler.addElementParser(parser);
				        return true;
				}
				return false;
			}
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
	}

	public void endElement(String pNamespaceURI, String pLocalName,
			String pQName, Object pResult) throws SAXException {
		SignedReferencesType o = (SignedReferencesType) result;
		switch (state) {
			case 1: {
				if (pNamespaceURI == null || (pNamespaceURI.length() == 0
						&& "Reference".equals(pLocalName))) {
					// Appends to the list returned by getReference, so the object gains one entry
					// for each closed Reference.
					o.getReference().add(pResult);
					return;
				}
				return;
			}
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}
	}

	/**
	 * Returns true with zero or more references, so an empty element is complete.
	 */
	public boolean isFinished() {
		switch (state) {
			case 0:
				return true;
			case 1:
				return true;
			default:
				return false;
		}
	}
}
