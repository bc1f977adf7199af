/*
 * Writes a CounterSignatureType as an element with no attributes. Its children are one
 * SignatureInfo element per list entry, each marshalled through the driver registered for
 * SignatureInfoType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;
import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CounterSignatureTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController controller, Object o) throws SAXException {
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pNamespaceURI) {
		return null;
	}

	/**
	 * The driver is looked up again for each entry. List order becomes document order, an empty
	 * list writes no children, and a non-SignatureInfoType entry fails the cast with
	 * ClassCastException.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler pHandler, Object o) throws SAXException {
		final CounterSignatureType obj = (CounterSignatureType) o;
		final List signatureInfos = obj.getSignatureInfo();
		for (int i = 0;  i < signatureInfos.size();  i++) {
			controller.marshal(controller.getJMMarshaller().getJAXBContextImpl().getManagerS(SignatureInfoType.class).getDriver(), "", "SignatureInfo", (SignatureInfoType) signatureInfos.get(i));
		}
	}
}
