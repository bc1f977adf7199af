/*
 * Marshals a result root. The outer driver writes the version attribute and, when a monitor is
 * set, hands it to the nested driver. The nested driver writes one Component element per list
 * entry, using the driver registered in the context for Component. A new nested driver is created
 * for each monitor; it is not looked up in the context.
 */
package com.sydenor.rss.admin.operation.monitorrssresult.model.impl;

import com.sydenor.rss.admin.operation.monitorrssresult.model.Component;
import com.sydenor.rss.admin.operation.monitorrssresult.model.ComponentType;
import com.sydenor.rss.admin.operation.monitorrssresult.model.MonitorRSSType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MonitorRSSTypeDriver
	implements JMSAXDriver {

	public static class MonitorTypeDriver
	    implements JMSAXDriver {
	public MonitorTypeDriver() {
	}

	public AttributesImpl getAttributes(final JMSAXDriverController pController, final Object pObject)
		throws SAXException {
		final AttributesImpl attributes = new AttributesImpl();
		return attributes;
	}
	public String getPreferredPrefix(String pURI) {
		// A null namespace is treated as the empty one and mapped to the empty prefix; any other
		// namespace yields null.
		if (pURI == null) { pURI = ""; }
		if (pURI.equals( "" )) { return ""; }
			return null;
	}

	public void marshalChilds(final JMSAXDriverController pController, final ContentHandler pContext, final Object pObject)
		throws SAXException {
		final MonitorRSSType.MonitorType monitorType = (MonitorRSSType.MonitorType) pObject;
		final List components = monitorType.getComponent();
		// Entries are cast to ComponentType, so any other object in the raw list fails with
		// ClassCastException during marshalling; an empty list yields an empty monitor element.
		for ( int i = 0;  i < components.size();  i++ ) {
			// The Component driver is fetched from the context again on each iteration.
			final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl()
					.getManagerS(Component.class).getDriver();
			pController.marshal( driver, "", "Component", (ComponentType) components.get(i) );
		}
	}
	}

	public MonitorRSSTypeDriver() {
	}

	public AttributesImpl getAttributes(final JMSAXDriverController pController, final Object pObject)
		throws SAXException {
		final AttributesImpl attributes = new AttributesImpl();
		final MonitorRSSType monitorRSSType = (MonitorRSSType) pObject;
		// The version is printed as a decimal short, so 1 becomes "1".
		attributes.addAttribute("", "version", pController.getAttrQName(this, "", "version"),
		                "CDATA", pController.getDatatypeConverter().printShort(monitorRSSType.getVersion()));
		return attributes;
	}
	public String getPreferredPrefix(final String pURI) {
		return null;
	}

	public void marshalChilds(final JMSAXDriverController pController, final ContentHandler pContext, final Object pObject)
		throws SAXException {
		final MonitorRSSType monitorRSSType = (MonitorRSSType) pObject;
		final MonitorRSSType.MonitorType monitor = monitorRSSType.getMonitor();
		// With no monitor, the root is written with only its version attribute and no children.
		if (monitor != null) {
			final JMSAXDriver monitorTypeDriver = new MonitorTypeDriver();
			pController.marshal(monitorTypeDriver, "", "monitor", monitorRSSType.getMonitor());
		}
	}
}
