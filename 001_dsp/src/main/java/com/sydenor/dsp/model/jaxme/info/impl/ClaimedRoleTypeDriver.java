/*
 * Writes a ClaimedRoleType as an element whose only content is its Value attribute. It has no
 * child elements, so marshalChilds writes nothing.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRoleType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ClaimedRoleTypeDriver implements JMSAXDriver {

	/**
	 * Value is written as an unqualified CDATA attribute only when non-null, so an unset value
	 * leaves the element with no attributes.
	 */
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object o) throws SAXException {
		final AttributesImpl attrs = new AttributesImpl();
		final ClaimedRoleType obj = (ClaimedRoleType) o;
		if (obj.getValue() != null) {
			attrs.addAttribute("", "Value", controller.getAttrQName(this, "", "Value"), "CDATA", obj.getValue());
		}
		return attrs;
	}

	public String getPreferredPrefix(String pNamespaceURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController controller, ContentHandler pHandler, Object o) throws SAXException {
	}
}
