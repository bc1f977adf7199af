/*
 * Marshals a SignerRoleType as an element with no attributes and up to two children,
 * ClaimedRolesList and then CertifiedRolesList. Each child is written only when non-null, through
 * its own type's driver.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRolesListType;
import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SignerRoleTypeDriver implements JMSAXDriver {
	public AttributesImpl
			getAttributes(JMSAXDriverController pController, Object pResult) throws SAXException {
		return new AttributesImpl();
	}

	/**
	 * No preferred prefix; every name written here is unqualified.
	 */
	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pResult) throws SAXException {
		SignerRoleType o = (SignerRoleType) pResult;
		// Children are always written in this fixed order, and a null list is skipped, so a role
		// with neither list produces an empty element.
		if (o.getClaimedRolesList() != null) {
			JMManager mgr = pController.getJMMarshaller().
			                  getJAXBContextImpl().getManagerS( ClaimedRolesListType.class );
			pController.marshal(mgr.getDriver(), "", "ClaimedRolesList", o
					.getClaimedRolesList());
		}
		if (o.getCertifiedRolesList() != null) {
			JMManager mgr = pController.getJMMarshaller().
			                  getJAXBContextImpl().getManagerS( CertifiedRolesListType.class );
			pController.marshal(mgr.getDriver(), "", "CertifiedRolesList", o
					.getCertifiedRolesList());
		}
	}
}
