/*
 * Serialises a GenericTimeStampType to SAX. getAttributes turns its scalar fields into unqualified
 * CDATA attributes, and marshalChilds emits an optional Errors child through the driver registered
 * for ErrorsType. String attributes are written only when non-null, while the two millisecond
 * values are primitive longs and are written every time.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class GenericTimeStampTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pSAXController,
			Object pObj) throws SAXException {
		final AttributesImpl attrs = new AttributesImpl();
		final GenericTimeStampType content = (GenericTimeStampType) pObj;
		if (content.getDate() != null) {
			attrs.addAttribute("", "Date", pSAXController.getAttrQName(this, "", "Date"), "CDATA", content.getDate());
		}
		// Written with no null check; an object whose value was never set carries the long
		// default, so printLong yields "0".
		attrs.addAttribute("", "DateMilis", pSAXController.getAttrQName(this, "", "DateMilis"), "CDATA", pSAXController.getDatatypeConverter().printLong(content.getDateMilis()));
		if (content.getRequestDateReference() != null) {
			attrs.addAttribute("", "RequestDateReference", pSAXController.getAttrQName(this, "", "RequestDateReference"), "CDATA", content.getRequestDateReference());
		}
		// Same rule as DateMilis: there is no null check, so a zero value is still emitted.
		attrs.addAttribute("", "RequestDateReferenceMilis", pSAXController.getAttrQName(this, "", "RequestDateReferenceMilis"), "CDATA", pSAXController.getDatatypeConverter().printLong(content.getRequestDateReferenceMilis()));
		if (content.getSHA1FingerPrint() != null) {
			attrs.addAttribute("", "SHA1FingerPrint", pSAXController.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", content.getSHA1FingerPrint());
		}
		if (content.getSubjectDN() != null) {
			attrs.addAttribute("", "SubjectDN", pSAXController.getAttrQName(this, "", "SubjectDN"), "CDATA", content.getSubjectDN());
		}
		if (content.getSignatureValue() != null) {
			attrs.addAttribute("", "SignatureValue", pSAXController.getAttrQName(this, "", "SignatureValue"), "CDATA", content.getSignatureValue());
		}
		return attrs;
	}

	/**
	 * Null expresses no preferred prefix, which fits the empty namespace used for every name here.
	 */
	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pSAXController,
			ContentHandler pHandler, Object pObj) throws SAXException {
		final GenericTimeStampType content = (GenericTimeStampType) pObj;
		// When errors is null nothing is written, so the element has no child content.
		if (content.getErrors() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class).getDriver(), "", "Errors", content.getErrors());
		}
	}
}
