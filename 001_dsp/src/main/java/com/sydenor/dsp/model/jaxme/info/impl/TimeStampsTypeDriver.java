/*
 * Writes a TimeStampsType object out as SAX events, with no attributes and no preferred prefix.
 * Its four lists of children are emitted one list after another in a fixed order. Each item is
 * marshalled through the driver that the JAXB context's manager returns for its type, under an
 * element name in no namespace.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;
import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;
import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;
import com.sydenor.dsp.model.jaxme.info.TimeStampsType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class TimeStampsTypeDriver implements JMSAXDriver {

	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pObject) throws SAXException {
		// The element carries no attributes; a new empty set is returned on each call.
		return new AttributesImpl();
	}

	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pObject) throws SAXException {
		TimeStampsType object = (TimeStampsType) pObject;

		// TimeStamp items are written with the SignatureTimeStampType driver and cast to that
		// type, so an item of any other type throws ClassCastException.
		List children = object.getTimeStamp();
		int i = 0;
		int n = children.size();
		for (i = 0;  i < n;  i++) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().
			        getManagerS(SignatureTimeStampType.class).getDriver(), ""  ,
					"TimeStamp", (SignatureTimeStampType) children.get(i));
		}
		// The loop order fixes the output order, TimeStamp, SignatureTimeStamp,
		// SigAndRefsTimeStamp, ArchiveTimeStamp, which is the only order TimeStampsTypeHandler
		// accepts; an empty list emits nothing.
		children = object.getSignatureTimeStamp();
		n = children.size();
		for (i = 0;  i < n;  i++) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().
			        getManagerS(SignatureTimeStampType.class).getDriver(), ""  ,
					"SignatureTimeStamp", (SignatureTimeStampType) children.get(i));
		}
		children = object.getSigAndRefsTimeStamp();
		n = children.size();
		for (i = 0;  i < n;  i++) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().
			        getManagerS(SigAndRefsTimeStampType.class).getDriver(), ""  ,
					"SigAndRefsTimeStamp", (SigAndRefsTimeStampType) children.get(i));
		}
		children = object.getArchiveTimeStamp();
		n = children.size();
		for (i = 0;  i < n;  i++) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().
			        getManagerS(ArchiveTimeStampType.class).getDriver(), ""  ,
					"ArchiveTimeStamp", (ArchiveTimeStampType) children.get(i));
		}
	}

}
