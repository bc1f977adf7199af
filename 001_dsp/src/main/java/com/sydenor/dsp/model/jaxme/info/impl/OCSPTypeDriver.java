/*
 * Writes an OCSPType object as XML: nine string properties become attributes of the element and
 * the base64 data becomes its only child element. getAttributes supplies the attribute set and
 * marshalChilds the content. Each property is skipped when null, so an object with nothing set
 * yields an element with no attributes and no children. The attribute names used here match the
 * ones OCSPTypeHandler.addAttribute reads back.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OCSPTypeDriver implements JMSAXDriver {

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    // Each attribute is added with no namespace, a qualified name obtained from the controller and
    // the CDATA type; attribute order follows the order of these checks.
    AttributesImpl result = new AttributesImpl();
    OCSPType target = (OCSPType) pObject;

    if (target.getCheckedCertificate() != null) {
      result.addAttribute("", "CheckedCertificate", pController.getAttrQName(this, "", "CheckedCertificate"), "CDATA", target.getCheckedCertificate());
    }

    if (target.getCheckedSerialNumber() != null) {
      result.addAttribute("", "CheckedSerialNumber", pController.getAttrQName(this, "", "CheckedSerialNumber"), "CDATA", target.getCheckedSerialNumber());
    }

    if (target.getNextUpdate() != null) {
      result.addAttribute("", "NextUpdate", pController.getAttrQName(this, "", "NextUpdate"), "CDATA", target.getNextUpdate());
    }

    if (target.getOCSPSignerDN() != null) {
      result.addAttribute("", "OCSPSignerDN", pController.getAttrQName(this, "", "OCSPSignerDN"), "CDATA", target.getOCSPSignerDN());
    }

    if (target.getProducedAt() != null) {
      result.addAttribute("", "ProducedAt", pController.getAttrQName(this, "", "ProducedAt"), "CDATA", target.getProducedAt());
    }

    if (target.getSHA1FingerPrint() != null) {
      result.addAttribute("", "SHA1FingerPrint", pController.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", target.getSHA1FingerPrint());
    }

    if (target.getSource() != null) {
      result.addAttribute("", "Source", pController.getAttrQName(this, "", "Source"), "CDATA", target.getSource());
    }

    if (target.getThisUpdate() != null) {
      result.addAttribute("", "ThisUpdate", pController.getAttrQName(this, "", "ThisUpdate"), "CDATA", target.getThisUpdate());
    }

    if (target.getReferenceDate() != null) {
      result.addAttribute("", "ReferenceDate", pController.getAttrQName(this, "", "ReferenceDate"), "CDATA", target.getReferenceDate());
    }
    return result;
  }

  public String getPreferredPrefix(String pURI) {
    // No prefix is preferred for any namespace URI.
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pOut, Object pObject) throws SAXException {
    OCSPType target = (OCSPType) pObject;

    // The base64 text is written as a simple child element with no namespace, and only when it is
    // not null.
    if (target.getBase64BinaryData() != null) {
      pController.marshalSimpleChild(this, "", "Base64BinaryData", target.getBase64BinaryData());
    }
  }
}
