/*
 * Marshals a SignedReferencesType as an element with no attributes. Its children are one Reference
 * element per entry of the reference list, written in list order through the driver of
 * ReferenceType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ReferenceType;
import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SignedReferencesTypeDriver implements JMSAXDriver {
	public AttributesImpl
			getAttributes(JMSAXDriverController pController, Object pResult) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pResult) throws SAXException {
		SignedReferencesType o = (SignedReferencesType) pResult;
		// An empty list writes no children. Each entry is cast to ReferenceType, so a list holding
		// any other type fails with ClassCastException.
		for (int i = 0; i < o.getReference().size(); i++) {
			JMManager mgr = pController.getJMMarshaller().
			                  getJAXBContextImpl().getManagerS( ReferenceType.class );
			pController.marshal(mgr.getDriver(), "", "Reference",
					(ReferenceType) o.getReference().get(i));
		}
	}
}
