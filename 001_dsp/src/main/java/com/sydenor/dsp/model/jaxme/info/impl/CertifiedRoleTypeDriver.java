/*
 * Turns a CertifiedRoleType into SAX output for the JaxMe marshaller. getAttributes writes eight
 * string fields as unqualified CDATA attributes, and marshalChilds writes the single
 * Base64BinaryData child element. The controller calls both methods with the same object.
 * CertifiedRoleTypeHandler reads the same attribute and element names back, so a name changed here
 * must also be changed there.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRoleType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertifiedRoleTypeDriver implements JMSAXDriver {

	/**
	 * Each attribute is added only when its getter returns non-null, so an unset field is left out
	 * rather than written as an empty value. The order of the calls, Issuer through
	 * ExtNoRevocAvailPresent, sets the attribute order. The cast throws ClassCastException if
	 * another type is passed in.
	 */
	public AttributesImpl getAttributes(JMSAXDriverController controller, Object o) throws SAXException {
		final AttributesImpl attrs = new AttributesImpl();
		final CertifiedRoleType obj = (CertifiedRoleType) o;
		if (obj.getIssuer() != null) {
			attrs.addAttribute("", "Issuer", controller.getAttrQName(this, "", "Issuer"), "CDATA", obj.getIssuer());
		}
		if (obj.getNotAfter() != null) {
			attrs.addAttribute("", "NotAfter", controller.getAttrQName(this, "", "NotAfter"), "CDATA", obj.getNotAfter());
		}
		if (obj.getNotBefore() != null) {
			attrs.addAttribute("", "NotBefore", controller.getAttrQName(this, "", "NotBefore"), "CDATA", obj.getNotBefore());
		}
		if (obj.getSerialNumber() != null) {
			attrs.addAttribute("", "SerialNumber", controller.getAttrQName(this, "", "SerialNumber"), "CDATA", obj.getSerialNumber());
		}
		if (obj.getHolder() != null) {
			attrs.addAttribute("", "Holder", controller.getAttrQName(this, "", "Holder"), "CDATA", obj.getHolder());
		}
		if (obj.getVersion() != null) {
			attrs.addAttribute("", "Version", controller.getAttrQName(this, "", "Version"), "CDATA", obj.getVersion());
		}
		if (obj.getRole() != null) {
			attrs.addAttribute("", "Role", controller.getAttrQName(this, "", "Role"), "CDATA", obj.getRole());
		}
		if (obj.getExtNoRevocAvailPresent() != null) {
			attrs.addAttribute("", "ExtNoRevocAvailPresent", controller.getAttrQName(this, "", "ExtNoRevocAvailPresent"), "CDATA", obj.getExtNoRevocAvailPresent());
		}
		return attrs;
	}

	/**
	 * Null offers no preferred prefix for any namespace.
	 */
	public String getPreferredPrefix(String pNamespaceURI) {
		return null;
	}

	/**
	 * Writes Base64BinaryData as a simple text child in the empty namespace, or writes nothing
	 * when the field is null.
	 */
	public void marshalChilds(JMSAXDriverController controller, ContentHandler pHandler, Object o) throws SAXException {
		final CertifiedRoleType obj = (CertifiedRoleType) o;
		if (obj.getBase64BinaryData() != null) {
			controller.marshalSimpleChild(this, "", "Base64BinaryData", obj.getBase64BinaryData());
		}
	}
}
