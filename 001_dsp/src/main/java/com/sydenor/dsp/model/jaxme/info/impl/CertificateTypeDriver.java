/*
 * Marshals a CertificateType to SAX events. getAttributes turns each non-null string property into
 * an unqualified CDATA attribute and skips null ones entirely. marshalChilds then writes the
 * InfoCert child through the InfoCertType driver, followed by Base64BinaryData as a simple text
 * child. Either child is left out when null; when both are set, both are written, InfoCert first.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.InfoCertType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertificateTypeDriver implements JMSAXDriver {
  public AttributesImpl
      getAttributes(JMSAXDriverController pCtx, Object pContent)
          throws SAXException {
    // A new attribute list is built on each call. Attributes are added in a fixed order, from Id
    // to ReferenceDate, and that is the order handed to the content handler.
    AttributesImpl attrs = new AttributesImpl();
    CertificateType result = (CertificateType) pContent;
    // Null means absent: a property set to null produces no attribute, while an empty string still
    // produces Id="".
    if (result.getId() != null) {
      // The qualified name comes from the controller, so the prefix is decided there rather than
      // in this driver.
      attrs.addAttribute("", "Id", pCtx.getAttrQName(this, "", "Id"), "CDATA",
          result.getId());
    }
    if (result.getAuthorityKeyIdentifier() != null) {
      attrs.addAttribute("", "AuthorityKeyIdentifier",
          pCtx.getAttrQName(this, "", "AuthorityKeyIdentifier"), "CDATA",
          result.getAuthorityKeyIdentifier());
    }
    if (result.getKeyUsage() != null) {
      attrs.addAttribute("", "KeyUsage",
          pCtx.getAttrQName(this, "", "KeyUsage"), "CDATA",
          result.getKeyUsage());
    }
    if (result.getIssuerDN() != null) {
      attrs.addAttribute("", "IssuerDN",
          pCtx.getAttrQName(this, "", "IssuerDN"), "CDATA",
          result.getIssuerDN());
    }
    if (result.getNotAfter() != null) {
      attrs.addAttribute("", "NotAfter",
          pCtx.getAttrQName(this, "", "NotAfter"), "CDATA",
          result.getNotAfter());
    }
    if (result.getNotBefore() != null) {
      attrs.addAttribute("", "NotBefore",
          pCtx.getAttrQName(this, "", "NotBefore"), "CDATA",
          result.getNotBefore());
    }
    if (result.getSHA1FingerPrint() != null) {
      attrs.addAttribute("", "SHA1FingerPrint",
          pCtx.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA",
          result.getSHA1FingerPrint());
    }
    if (result.getSerialNumber() != null) {
      attrs.addAttribute("", "SerialNumber",
          pCtx.getAttrQName(this, "", "SerialNumber"), "CDATA",
          result.getSerialNumber());
    }
    if (result.getSubjectDN() != null) {
      attrs.addAttribute("", "SubjectDN",
          pCtx.getAttrQName(this, "", "SubjectDN"), "CDATA",
          result.getSubjectDN());
    }
    if (result.getVerificationStatus() != null) {
      attrs.addAttribute("", "VerificationStatus",
          pCtx.getAttrQName(this, "", "VerificationStatus"), "CDATA",
          result.getVerificationStatus());
    }
    if (result.getSource() != null) {
      attrs.addAttribute("", "Source",
          pCtx.getAttrQName(this, "", "Source"), "CDATA",
          result.getSource());
    }
    if (result.getReferenceDate() != null) {
      attrs.addAttribute("", "ReferenceDate",
          pCtx.getAttrQName(this, "", "ReferenceDate"), "CDATA",
          result.getReferenceDate());
    }
    return attrs;
  }

  /**
   * This driver offers no preferred prefix for any namespace.
   */
  public String getPreferredPrefix(String pURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pCtx, ContentHandler pHandler,
      Object pContent) throws SAXException {
    CertificateType result = (CertificateType) pContent;
    // The nested object is marshalled under the element name InfoCert by whichever driver the JAXB
    // context registers for InfoCertType.
    if (result.getInfoCert() != null) {
      pCtx.marshal(pCtx.getJMMarshaller().getJAXBContextImpl()
          .getManagerS(InfoCertType.class).getDriver(), "", "InfoCert",
          result.getInfoCert());
    }
    // marshalSimpleChild writes the string as the text content of an unqualified Base64BinaryData
    // element.
    if (result.getBase64BinaryData() != null) {
      pCtx.marshalSimpleChild(this, "", "Base64BinaryData",
          result.getBase64BinaryData());
    }
  }
}
