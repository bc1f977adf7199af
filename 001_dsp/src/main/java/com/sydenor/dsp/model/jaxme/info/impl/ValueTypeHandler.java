/*
 * Unmarshals a ValueType, a mixed-content element holding any number of Info children interleaved
 * with text. Each Info start is handed to the parser registered for InfoType, and endElement
 * appends the finished object to the result's content list. Character data arrives through addText
 * and is appended to the same list, so the list keeps document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.ValueType;

import java.util.List;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ValueTypeHandler extends JMSAXElementParser  {
	/**
	 * 0 until the first Info has started, then 1 for the rest; no other value is ever set.
	 */
	private int state;

	public ValueTypeHandler() {
	}
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttributes) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state) {
			case 0:
				if ((pURI == null || pURI.length() == 0)  &&  "Info".equals(pLocalName)) {
					state = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
					Object cl = manager.getElementS();
					JMSAXElementParser parser = manager.getHandler();
					parser.init(handler, cl, "", "Info", handler.getLevel());
					parser.setAttributes(pAttributes);
					handler.addElementParser(parser);
					return true;
				}
				break;
			case 1:
				// State 1 repeats the state 0 branch, allowing any number of further Info
				// elements.
				if ((pURI == null || pURI.length() == 0)  &&  "Info".equals(pLocalName)) {
					state = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
					Object cl = manager.getElementS();
					JMSAXElementParser parser = manager.getHandler();
					parser.init(handler, cl, "", "Info", handler.getLevel());
					parser.setAttributes(pAttributes);
					handler.addElementParser(parser);
					return true;
				}
				break;
			default:
				throw new IllegalStateException("Invalid state: " + state);
		}
		return false;
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws SAXException {
		ValueType result = (ValueType) this.result;
		switch (state) {
			case 1:
				// Appends rather than sets, since each Info closes in turn and all of them must be
				// kept.
				if (pURI == null || (pURI.length() == 0  &&  "Info".equals(pLocalName))) {
					result.getContent().add(pResult);
					return;
				}
				return;
			default:
				throw new IllegalStateException("Illegal state: " + state);
		}		
	}
	/**
	 * Both reachable states count as finished, so an element with no Info at all, or with only
	 * text, is complete.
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
	/**
	 * Adjacent text chunks are merged into the last list entry when it is a String; e.g. chunks
	 * "ab" then "cd" give one entry "abcd", while text after an Info starts a new entry.
	 */
	public void addText(char[] pChars, int pOffset, int pLength) {
		List list = ((ValueType) result).getContent();
		if (list.size() > 0) {
			Object content = list.get(list.size()-1);
			if (content instanceof String) {
				list.set(list.size()-1, ((String) content) + new String(pChars, pOffset, pLength));
				return;
			}
		}
		list.add(new String(pChars, pOffset, pLength));
	}
	/**
	 * Declares the element as mixed content, which is why text is accepted through addText
	 * alongside the Info elements.
	 */
	public boolean isMixed() {
		return true;
	}
}
