/*
 * Writes an event list during marshalling. It adds no attributes, suggests no namespace prefix,
 * and emits one unqualified event element per list entry through the driver registered for
 * EventType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventListType;
import com.sydenor.dsp.model.jaxme.info.EventType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EventListTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object data) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String namespaceURI) { return null; }
	/**
	 * Entries are written in list order. An empty list writes no children, and an entry that is
	 * not an EventType throws ClassCastException at the cast.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler output, Object data) throws SAXException {
		EventListType event = (EventListType) data;
		List list = event.getEvent();
		for (int i = 0;  i < list.size();  i++) {
		    controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(EventType.class).getDriver(), "", "event", (EventType) list.get(i));
		}
	}
}
