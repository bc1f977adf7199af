/*
 * Writes a ResealedType as XML through JaxMe's marshalling controller. The start tag can carry one
 * attribute, timestamp_date. It is followed by up to two nested children, written by the drivers
 * the JAXB context holds for CertificateType and ResealedPolicyInfoType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ResealedTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pController,
			Object pContent) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		ResealedType c = (ResealedType) pContent;
		// The attribute is added only when the date is non-null, so an unset date leaves the start
		// tag with no attributes. Its qualified name comes from the controller, with CDATA as the
		// attribute type.
		if (c.getTimestampDate() != null) {
			atts.addAttribute("", "timestamp_date", pController.getAttrQName(this, "", "timestamp_date"), "CDATA", c.getTimestampDate());
		}
		return atts;
	}

	public String getPreferredPrefix(String nsUri) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pController,
			ContentHandler pHandler,
			Object o) throws SAXException {
		ResealedType c = (ResealedType) o;
		// timestamp_certificate is always written before resealed_policy_info, and a null child is
		// left out entirely.
		if (c.getTimestampCertificate() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(CertificateType.class).getDriver(), "", "timestamp_certificate", c.getTimestampCertificate());
		}
		if (c.getResealedPolicyInfo() != null) {
			pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ResealedPolicyInfoType.class).getDriver(), "", "resealed_policy_info", c.getResealedPolicyInfo());
		}
	}

}
