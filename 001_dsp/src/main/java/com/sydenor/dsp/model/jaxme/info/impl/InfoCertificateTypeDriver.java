/*
 * Serialises an InfoCertificateType to SAX. getAttributes turns its string properties into
 * unqualified CDATA attributes, and marshalChilds writes up to three child elements through the
 * drivers the JAXB context registers for their types. Each attribute and each child is written
 * only when its value is non-null, so an object with every field unset becomes an empty element
 * with no attributes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ExtendedCertificateInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoCertificateType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class InfoCertificateTypeDriver implements JMSAXDriver {
	public AttributesImpl getAttributes(JMSAXDriverController pSAXController,
			Object pObj) throws SAXException {
		// AttributesImpl keeps insertion order, so attributes appear in the order of the checks
		// below.
		final AttributesImpl attrs = new AttributesImpl();
		final InfoCertificateType content = (InfoCertificateType) pObj;
		// Null is the only absence test; an empty string is still written as an attribute.
		if (content.getAuthorityKeyIdentifier() != null) {
			attrs.addAttribute("", "AuthorityKeyIdentifier", pSAXController.getAttrQName(this, "", "AuthorityKeyIdentifier"), "CDATA", content.getAuthorityKeyIdentifier());
		}
		if (content.getKeyUsage() != null) {
			attrs.addAttribute("", "KeyUsage", pSAXController.getAttrQName(this, "", "KeyUsage"), "CDATA", content.getKeyUsage());
		}
		if (content.getIssuerDN() != null) {
			attrs.addAttribute("", "IssuerDN", pSAXController.getAttrQName(this, "", "IssuerDN"), "CDATA", content.getIssuerDN());
		}
		if (content.getNotAfter() != null) {
			attrs.addAttribute("", "NotAfter", pSAXController.getAttrQName(this, "", "NotAfter"), "CDATA", content.getNotAfter());
		}
		if (content.getNotBefore() != null) {
			attrs.addAttribute("", "NotBefore", pSAXController.getAttrQName(this, "", "NotBefore"), "CDATA", content.getNotBefore());
		}
		if (content.getSHA1FingerPrint() != null) {
			attrs.addAttribute("", "SHA1FingerPrint", pSAXController.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", content.getSHA1FingerPrint());
		}
		if (content.getSerialNumber() != null) {
			attrs.addAttribute("", "SerialNumber", pSAXController.getAttrQName(this, "", "SerialNumber"), "CDATA", content.getSerialNumber());
		}
		if (content.getSubjectDN() != null) {
			attrs.addAttribute("", "SubjectDN", pSAXController.getAttrQName(this, "", "SubjectDN"), "CDATA", content.getSubjectDN());
		}
		if (content.getVersion() != null) {
			attrs.addAttribute("", "Version", pSAXController.getAttrQName(this, "", "Version"), "CDATA", content.getVersion());
		}
		return attrs;
	}

	/**
	 * No preferred prefix is given, which matches the empty namespace used for every name here.
	 */
	public String getPreferredPrefix(String pURI) {
		return null;
	}

	public void marshalChilds(JMSAXDriverController pSAXController,
			ContentHandler pHandler, Object pObj) throws SAXException {
		// Children are emitted in the fixed order VerificationResult, VerificationDetail,
		// ExtendedCertificateInfo, each only when it is non-null. For example, an object with only
		// ExtendedCertificateInfo set produces that single child.
		final InfoCertificateType content = (InfoCertificateType) pObj;
		if (content.getVerificationResult() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class).getDriver(), "", "VerificationResult", content.getVerificationResult());
		}
		if (content.getVerificationDetail() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class).getDriver(), "", "VerificationDetail", content.getVerificationDetail());
		}
		if (content.getExtendedCertificateInfo() != null) {
			pSAXController.marshal(pSAXController.getJMMarshaller().getJAXBContextImpl().getManagerS(ExtendedCertificateInfoType.class).getDriver(), "", "ExtendedCertificateInfo", content.getExtendedCertificateInfo());
		}
	}
}
