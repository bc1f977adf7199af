/*
 * Marshals a TimestampPolicyOriginInternalType as an element without attributes. Its children are
 * an optional credential, written by the CredentialType driver from the JAXB context, followed by
 * an optional digest_algorithm text element, both in no namespace.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TimestampPolicyOriginInternalTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pObject) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pObject) throws SAXException {
		TimestampPolicyOriginInternalType object = (TimestampPolicyOriginInternalType) pObject;

		// Each child is written only when it is non-null, and the two checks run in this fixed
		// order, so credential always comes before digest_algorithm in the output.
		if (object.getCredential() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().
			        getManagerS(CredentialType.class).getDriver(), ""  , "credential",
					object.getCredential());
		}
		if (object.getDigestAlgorithm() != null) {
			pController.marshalSimpleChild(this, ""  , "digest_algorithm",
					object.getDigestAlgorithm());
		}
	}

}
