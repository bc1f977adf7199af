/*
 * Writes a VerificationResultType as SAX events for the JaxMe marshaller. getAttributes builds the
 * element's attribute list from the object's scalar properties. marshalChilds then emits the
 * Errors, Warnings and SignedReferences child elements by handing each non-null child to the
 * driver registered for its type.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>Driver class, which is required to marshal the data.
 * Intended for internal use only.</p>
 */
public class VerificationResultTypeDriver implements JMSAXDriver {
	/**
	 * Each string attribute is added only when its property is non-null, in the empty namespace
	 * under the qualified name the controller picks, so an absent value gives no attribute rather
	 * than an empty one.
	 */
	public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
		final AttributesImpl i = new AttributesImpl();
		final VerificationResultType o = (VerificationResultType) pObject;
		if (o.getDocumentType() != null) {
			i.addAttribute("", "DocumentType",
							 pController.getAttrQName(this, "", "DocumentType"),
							 "CDATA", o.getDocumentType());
		}
		if (o.getVerificationDate() != null) {
			i.addAttribute("", "VerificationDate",
							 pController.getAttrQName(this, "", "VerificationDate"),
							 "CDATA", o.getVerificationDate());
		}
		if (o.getVerificationStatus() != null) {
			i.addAttribute("", "VerificationStatus",
							 pController.getAttrQName(this, "", "VerificationStatus"),
							 "CDATA", o.getVerificationStatus());
		}
		// The flag is a primitive boolean and is written every time, so an object whose flag was
		// never set still gets DistributedVerification with the converter's false form.
		i.addAttribute("", "DistributedVerification",
						 pController.getAttrQName(this, "", "DistributedVerification"),
						 "CDATA", pController.getDatatypeConverter().printBoolean(o.isDistributedVerification()));
		if (o.getDistributedVerificationStatus() != null) {
			i.addAttribute("", "DistributedVerificationStatus",
							 pController.getAttrQName(this, "", "DistributedVerificationStatus"),
							 "CDATA", o.getDistributedVerificationStatus());
		}
		return i;
	}
	public String getPreferredPrefix(String pURI) { return null; }
	/**
	 * Children go out in the fixed order Errors, Warnings, SignedReferences, which is the only
	 * order VerificationResultTypeHandler accepts when reading them back.
	 */
	public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
		final VerificationResultType o = (VerificationResultType) pObject;
		if (o.getErrors() != null) {
			// The child driver is looked up on each call through the context's manager for the
			// child interface, so the nested element is written by that type's own driver.
			final JMSAXDriver d = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class).getDriver();
			pController.marshal(d, "", "Errors", o.getErrors());
		}
		if (o.getWarnings() != null) {
			final JMSAXDriver d = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(WarningsType.class).getDriver();
			pController.marshal(d, "", "Warnings", o.getWarnings());
		}
		if (o.getSignedReferences() != null) {
			final JMSAXDriver d = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SignedReferencesType.class).getDriver();
			pController.marshal(d, "", "SignedReferences", o.getSignedReferences());
		}
	}
}
