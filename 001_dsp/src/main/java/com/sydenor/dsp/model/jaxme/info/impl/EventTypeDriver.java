/*
 * Writes one event as unqualified simple child elements, in the same fixed order that
 * EventTypeHandler accepts. It adds no attributes and suggests no preferred prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EventTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object data) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String namespaceURI) { return null; }
	/**
	 * Each string field is written only when non-null, so a null field is omitted. checked is
	 * always written because a primitive boolean cannot be null, and printBoolean turns it into
	 * text. Example: an event with only id set produces an id element followed by a checked
	 * element.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler output, Object data) throws SAXException {
		EventType event = (EventType) data;
		if (event.getId() != null) {
		    controller.marshalSimpleChild(this, "", "id", event.getId());
		}
		if (event.getDomain() != null) {
		    controller.marshalSimpleChild(this, "", "domain", event.getDomain());
		}
		if (event.getEventDate() != null) {
		    controller.marshalSimpleChild(this, "", "event_date", event.getEventDate());
		}
		if (event.getType() != null) {
		    controller.marshalSimpleChild(this, "", "type", event.getType());
		}
		if (event.getCode() != null) {
		    controller.marshalSimpleChild(this, "", "code", event.getCode());
		}
		if (event.getLevel() != null) {
		    controller.marshalSimpleChild(this, "", "level", event.getLevel());
		}
		if (event.getSource() != null) {
		    controller.marshalSimpleChild(this, "", "source", event.getSource());
		}
		if (event.getDescription() != null) {
		    controller.marshalSimpleChild(this, "", "description", event.getDescription());
		}
		controller.marshalSimpleChild(this, "", "checked", controller.getDatatypeConverter().printBoolean(event.isChecked()));
	}
}
