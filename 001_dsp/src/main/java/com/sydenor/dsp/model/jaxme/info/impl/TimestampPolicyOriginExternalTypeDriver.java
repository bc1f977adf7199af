/*
 * Marshals a TimestampPolicyOriginExternalType as an element with no attributes and at most one
 * simple text child, url_request, in no namespace.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TimestampPolicyOriginExternalTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pObject) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pObject) throws SAXException {
		TimestampPolicyOriginExternalType object = (TimestampPolicyOriginExternalType) pObject;

		// A null URL leaves the child out entirely, while an empty string passes this check and is
		// still written as an empty url_request element.
		if (object.getUrlRequest() != null) {
			pController.marshalSimpleChild(this, ""  , "url_request",
					object.getUrlRequest());
		}
	}

}
