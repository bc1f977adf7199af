/*
 * Writes a ValueType, whose content mixes text and Info elements, back out as SAX events.
 * marshalChilds walks the content list in order. It sends each String straight to the content
 * handler as character data and each InfoType through the driver registered for InfoType as an
 * Info element, so text and elements keep their interleaving.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.ValueType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ValueTypeDriver implements JMSAXDriver  {
	public ValueTypeDriver() {
	}
	public AttributesImpl getAttributes(JMSAXDriverController pDriver, Object pValue) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String pURI) {
		return null;
	}
	public void marshalChilds(JMSAXDriverController pDriver, ContentHandler pHandler, Object pValue) throws SAXException {
		List content = ((ValueType) pValue).getContent();
		for (int i = 0;  i < content.size();  i++) {
			Object child = content.get(i);
			if (child instanceof String) {
				char[] chars = ((String) child).toCharArray();
				pHandler.characters(chars, 0, chars.length);
			} else if (child instanceof InfoType) {
				pDriver.marshal(pDriver.getJMMarshaller().getJAXBContextImpl().getManagerS(InfoType.class).getDriver(), "", "Info", (InfoType) child);
			} else {
				// Any other kind of entry aborts marshalling; a null entry also fails here,
				// because getClass is called on it.
				throw new IllegalStateException("Invalid type: " + child.getClass().getName());
			}
		}
	}
}
