/*
 * Parses the nine children of an event element into the EventType held in the inherited result.
 * startElement accepts exactly one expected name per state, in this order and without a namespace:
 * id, domain, event_date, type, code, level, source, description, checked. Each accepted name
 * raises state by one. endElement uses state to know which field just closed; it stores eight
 * children as strings and parses checked as a boolean. isFinished becomes true only at state 9,
 * after all nine children.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EventTypeHandler extends JMSAXElementParser {
	/**
	 * Number of children accepted so far, from 0 to 9. It also identifies the child whose end
	 * event comes next.
	 */
	private int state;
	public boolean startElement(String pURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
		JMUnmarshallerHandlerImpl handler = getHandler();
		// Example: in state 2 only event_date is accepted. A type element there returns false,
		// because no child may be skipped.
		switch(state){
		case 0: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "id".equals(pLocalName)) {
					state = 1;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 1: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "domain".equals(pLocalName)) {
					state = 2;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 2: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "event_date".equals(pLocalName)) {
					state = 3;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 3: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "type".equals(pLocalName)) {
					state = 4;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 4: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "code".equals(pLocalName)) {
					state = 5;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 5: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "level".equals(pLocalName)) {
					state = 6;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 6: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "source".equals(pLocalName)) {
					state = 7;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 7: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "description".equals(pLocalName)) {
					state = 8;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		case 8: 
			if ((pURI == null  ||  pURI.length() == 0)
				 &&  "checked".equals(pLocalName)) {
					state = 9;
					handler.addSimpleAtomicState();
					return true;
			}
			return false;
		// Once checked has been accepted, no further child element is taken.
		case 9: 
			return false;
		default: throw new IllegalStateException("Invalid state: " + state);
		}
	}
	public void endElement(String pURI, String pLocalName, String pQName, Object result) throws SAXException {
		EventType event = (EventType) this.result;
		// Because startElement has already advanced state, case n matches the nth child. For
		// example, state 3 means event_date just ended, and its text arrives as a String result.
		switch(state){
		case 1: 
			// A child in a non-empty namespace returns early and leaves its field unset.
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"id".equals(pLocalName)) { return; }
				event.setId((String) result);
				return;
		case 2: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"domain".equals(pLocalName)) { return; }
				event.setDomain((String) result);
				return;
		case 3: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"event_date".equals(pLocalName)) { return; }
				event.setEventDate((String) result);
				return;
		case 4: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"type".equals(pLocalName)) { return; }
				event.setType((String) result);
				return;
		case 5: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"code".equals(pLocalName)) { return; }
				event.setCode((String) result);
				return;
		case 6: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"level".equals(pLocalName)) { return; }
				event.setLevel((String) result);
				return;
		case 7: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"source".equals(pLocalName)) { return; }
				event.setSource((String) result);
				return;
		case 8: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"description".equals(pLocalName)) { return; }
				event.setDescription((String) result);
				return;
		case 9: 
			if (pURI != null  &&  pURI.length() != 0) { return; }
			if (pURI != null  &&  !"checked".equals(pLocalName)) { return; }
				// checked is the only field that is not a string. Its text goes through
				// parseBoolean on the handler's datatype converter before reaching the primitive
				// setter.
				event.setChecked(getHandler().getDatatypeConverter().parseBoolean((String) result));
				return;
		default: throw new IllegalStateException("Illegal state: " + state);
		}
	}
	/**
	 * Completion requires state 9, so an event missing any child, even the last one, is
	 * unfinished.
	 */
	public boolean isFinished() {
		switch(state){
		case 9:  return true;
		default:  return false;
		}
	}
}
