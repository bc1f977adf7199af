/*
 * Parses an event list by handing each unqualified event child to the parser registered for
 * EventType, then appending the object it returns to the list in the inherited result. state moves
 * from 0 to 1 on the first event and stays at 1. The list must therefore hold at least one event
 * to count as finished, and any other child name is rejected.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventListType;
import com.sydenor.dsp.model.jaxme.info.EventType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventListTypeHandler extends JMSAXElementParser {
	private int state;
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		switch(state){
		// States 0 and 1 treat event identically; leaving state 0 only records that the list is no
		// longer empty.
		case 0: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "event".equals(pLocalName)) {
					state = 1;
					// The manager's data object, this element's name and the current nesting level
					// are passed to the child parser's init. The parser is then pushed with
					// addElementParser, so the nested event content is parsed there and not in
					// this class.
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "event", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
			return false;
		case 1: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "event".equals(pLocalName)) {
					state = 1;
					JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(EventType.class);
					Object data = manager.getElementS();
					JMSAXElementParser child = manager.getHandler();
					child.init(handler, data, "", "event", handler.getLevel());
					child.setAttributes(pAttrs);
					handler.addElementParser(child);
					return true;
			}
			return false;
		default: throw new IllegalStateException("Invalid state: " + state);
		}
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object result) throws SAXException {
		EventListType eventList = (EventListType) this.result;
		switch(state){
		case 1: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"event".equals(pLocalName)) { return; }
				// The object built for the event arrives as result and is appended to the live
				// list from getEvent, which keeps document order.
				eventList.getEvent().add(result);
				return;
		default: throw new IllegalStateException("Illegal state: " + state);
		}
	}
	public boolean isFinished() {
		switch(state){
		case 1:  return true;
		default:  return false;
		}
	}
}
