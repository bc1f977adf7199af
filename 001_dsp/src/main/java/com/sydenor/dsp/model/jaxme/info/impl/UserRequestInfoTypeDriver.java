/*
 * Writes a UserRequestInfoType out as SAX events with no attributes. marshalChilds emits user, rol
 * and domain as simple text children in that order, omitting each one whose getter returns null.
 * The order matches the sequence UserRequestInfoTypeHandler accepts when reading.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.UserRequestInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class UserRequestInfoTypeDriver implements JMSAXDriver  {
	public UserRequestInfoTypeDriver() {
	}
	public AttributesImpl getAttributes(JMSAXDriverController pDriver, Object pValue) throws SAXException {
		return new AttributesImpl();
	}
	public String getPreferredPrefix(String pURI) {
		return null;
	}
	public void marshalChilds(JMSAXDriverController pDriver, ContentHandler pHandler, Object pValue) throws SAXException {
		UserRequestInfoType typedValue = (UserRequestInfoType) pValue;
		String value;
		if ((value = typedValue.getUser()) != null) {
			pDriver.marshalSimpleChild(this, "", "user", value);
		}
		if ((value = typedValue.getRol()) != null) {
			pDriver.marshalSimpleChild(this, "", "rol", value);
		}
		if ((value = typedValue.getDomain()) != null) {
			pDriver.marshalSimpleChild(this, "", "domain", value);
		}
	}
}
