/*
 * Writes a ClaimedRolesListType as an element with no attributes. Its children are one ClaimedRole
 * element per list entry, each delegated to the driver registered for ClaimedRoleType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRoleType;
import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ClaimedRolesListTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController controller, Object o) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pNamespaceURI) {
		return null;
	}

	/**
	 * The driver is fetched from the context for every entry. Entries are written in list order,
	 * an empty list produces no children, and an entry of another type throws ClassCastException
	 * at the cast.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler pHandler, Object o) throws SAXException {
		final ClaimedRolesListType obj = (ClaimedRolesListType) o;
		final List claimedRoles = obj.getClaimedRole();
		for (int i = 0;  i < claimedRoles.size();  i++) {
			controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(ClaimedRoleType.class).getDriver(), "", "ClaimedRole", (ClaimedRoleType) claimedRoles.get(i));
		}
	}
}
