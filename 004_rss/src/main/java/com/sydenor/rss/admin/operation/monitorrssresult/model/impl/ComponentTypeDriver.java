/*
 * Writes a component's fields as child elements during JAXMe marshalling, and writes no
 * attributes.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.ComponentType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ComponentTypeDriver
	implements JMSAXDriver {

	public ComponentTypeDriver() {
	}

	public AttributesImpl getAttributes(final JMSAXDriverController pController, final Object pObject)
		throws SAXException {
		// A component element has no attributes, so an empty set is returned for every object.
		final AttributesImpl attributes = new AttributesImpl();
		return attributes;
	}
	public String getPreferredPrefix(final String pURI) {
		return null;
	}

	/**
	 * Emits name, available and info in that order. Name and info are skipped when null, but
	 * available is written every time. A default component therefore yields only an available
	 * child holding false.
	 */
	public void marshalChilds(final JMSAXDriverController pController, final ContentHandler pContext, final Object pObject)
		throws SAXException {
		final ComponentType componentType = (ComponentType) pObject;

		final String name = componentType.getName();
		if (name != null) {
			pController.marshalSimpleChild(this, "", "name", componentType.getName());
		}

		pController.marshalSimpleChild(this, "", "available",
			pController.getDatatypeConverter().printBoolean( componentType.isAvailable() ));

		final String info = componentType.getInfo();
		if (info != null) {
			pController.marshalSimpleChild(this, "", "info", componentType.getInfo());
		}
	}
}
