/*
 * Marshals a SignatureTimeStampType back to XML for the JaxMe marshaller. getAttributes builds the
 * list of unqualified attributes, and marshalChilds writes the optional Errors child through the
 * driver of ErrorsType. String attributes are written only when non-null. The two millisecond
 * values are always written, printed as longs by the controller's datatype converter. The
 * attribute names match those read by SignatureTimeStampTypeHandler.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignatureTimeStampType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SignatureTimeStampTypeDriver implements JMSAXDriver {
	public AttributesImpl
			getAttributes(JMSAXDriverController pController, Object pResult) throws SAXException {
		AttributesImpl attrs = new AttributesImpl();
		SignatureTimeStampType o = (SignatureTimeStampType) pResult;
		if (o.getDate() != null) {
			attrs.addAttribute("", "Date", pController.getAttrQName(this, "",
					"Date"), "CDATA", o.getDate());
		}
		// The condition is always true, because a long property has no null state, so DateMilis is
		// emitted even when it is 0.
		if (true) {
			attrs.addAttribute("", "DateMilis", pController.getAttrQName(this,
					"", "DateMilis"), "CDATA", pController.
					getDatatypeConverter().printLong(o.getDateMilis()));
		}
		if (o.getRequestDateReference() != null) {
			attrs.addAttribute("", "RequestDateReference", pController.
					getAttrQName(this, "", "RequestDateReference"), "CDATA", o
					.getRequestDateReference());
		}
		if (true) {
			attrs.addAttribute("", "RequestDateReferenceMilis", pController.
					getAttrQName(this, "", "RequestDateReferenceMilis"),
					"CDATA", pController.getDatatypeConverter().printLong(o.
							getRequestDateReferenceMilis()));
		}
		if (o.getSHA1FingerPrint() != null) {
			attrs.addAttribute("", "SHA1FingerPrint", pController.
					getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", o
					.getSHA1FingerPrint());
		}
		if (o.getSubjectDN() != null) {
			attrs.addAttribute("", "SubjectDN", pController.getAttrQName(this,
					"", "SubjectDN"), "CDATA", o.getSubjectDN());
		}
		if (o.getSignatureValue() != null) {
			attrs.addAttribute("", "SignatureValue", pController.getAttrQName(
					this, "", "SignatureValue"), "CDATA", o.getSignatureValue());
		}
		return attrs;
	}

	/**
	 * Returns null, so no prefix is preferred for any namespace; every name this driver writes is
	 * in the empty namespace.
	 */
	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler, Object pResult) throws SAXException {
		SignatureTimeStampType o = (SignatureTimeStampType) pResult;
		// Errors is omitted when null; otherwise the ErrorsType manager's driver writes it as an
		// unqualified Errors element.
		if (o.getErrors() != null) {
			JMManager mgr = pController.getJMMarshaller().
			                  getJAXBContextImpl().getManagerS( ErrorsType.class );
			pController.marshal(mgr.getDriver(), "", "Errors", o.getErrors());
		}
	}
}
