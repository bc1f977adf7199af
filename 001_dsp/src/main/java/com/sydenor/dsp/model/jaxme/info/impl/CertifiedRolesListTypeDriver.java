/*
 * Writes a CertifiedRolesListType as an element with no attributes. Its children are one
 * CertifiedRole element per list entry, each handed to the driver registered for
 * CertifiedRoleType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRoleType;
import com.sydenor.dsp.model.jaxme.info.CertifiedRolesListType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertifiedRolesListTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController controller, Object o) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pNamespaceURI) {
		return null;
	}

	/**
	 * The driver is looked up again for each entry. List order becomes document order, an empty
	 * list writes no children, and an entry that is not a CertifiedRoleType fails the cast with
	 * ClassCastException.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler pHandler, Object o) throws SAXException {
		final CertifiedRolesListType obj = (CertifiedRolesListType) o;
		final List certifiedRoles = obj.getCertifiedRole();
		for (int i = 0;  i < certifiedRoles.size();  i++) {
			controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(CertifiedRoleType.class).getDriver(), "", "CertifiedRole", (CertifiedRoleType) certifiedRoles.get(i));
		}
	}
}
