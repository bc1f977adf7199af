/*
 * Writes a WarningsType as an element with no attributes whose content is one Warning element per
 * entry of its list, in list order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.WarningsType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>Driver class, which is required to marshal the data.
 * Intended for internal use only.</p>
 */
public class WarningsTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String pURI) { return null; }
	public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
		final WarningsType o = (WarningsType) pObject;
		final List warning = o.getWarning();
		// Null entries are skipped, so a list such as ["a", null, "b"] gives two Warning elements
		// and reads back as a list of two.
		for (int i = 0;  i < warning.size();  i++) {
			if ((String) warning.get(i) != null) {
				pController.marshalSimpleChild(this, "",  "Warning", (String) warning.get(i) );
			}
		}
	}
}
