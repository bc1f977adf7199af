/*
 * Marshals a SigAndRefsTimeStampType object. getAttributes turns its string properties into
 * no-namespace CDATA attributes and always writes its two long values. marshalChilds then emits
 * the optional Errors child through the ErrorsType driver obtained from the context.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SigAndRefsTimeStampType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Драйвер маршалинга для класса "SigAndRefsTimeStampType".
 */
public class SigAndRefsTimeStampTypeDriver implements JMSAXDriver {
  /**
   * A string attribute is added only when its getter returns non-null, so absent values produce no
   * attribute rather than an empty one. Attributes are added in the order shown here.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pCtl, Object pObject)
    throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    SigAndRefsTimeStampType pojo = (SigAndRefsTimeStampType) pObject;
    if (pojo.getDate() != null) {
      String d = pojo.getDate();
      attrs.addAttribute("", "Date", pCtl.getAttrQName(this, "", "Date"), "CDATA", d);
    }
    {
      // The getter returns a primitive long, so DateMilis is always written. An unset value is
      // printed by the converter as the number 0. The same holds for RequestDateReferenceMilis
      // below.
      String d = pCtl.getDatatypeConverter().printLong(pojo.getDateMilis());
      attrs.addAttribute("", "DateMilis", pCtl.getAttrQName(this, "", "DateMilis"), "CDATA", d);
    }
    if (pojo.getRequestDateReference() != null) {
      String d = pojo.getRequestDateReference();
      attrs.addAttribute("", "RequestDateReference", pCtl.getAttrQName(this, "", "RequestDateReference"), "CDATA", d);
    }
    {
      String d = pCtl.getDatatypeConverter().printLong(pojo.getRequestDateReferenceMilis());
      attrs.addAttribute("", "RequestDateReferenceMilis", pCtl.getAttrQName(this, "", "RequestDateReferenceMilis"), "CDATA", d);
    }
    if (pojo.getSHA1FingerPrint() != null) {
      String d = pojo.getSHA1FingerPrint();
      attrs.addAttribute("", "SHA1FingerPrint", pCtl.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", d);
    }
    if (pojo.getSubjectDN() != null) {
      String d = pojo.getSubjectDN();
      attrs.addAttribute("", "SubjectDN", pCtl.getAttrQName(this, "", "SubjectDN"), "CDATA", d);
    }
    if (pojo.getSignatureValue() != null) {
      String d = pojo.getSignatureValue();
      attrs.addAttribute("", "SignatureValue", pCtl.getAttrQName(this, "", "SignatureValue"), "CDATA", d);
    }
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  /**
   * Errors is written only when it is non-null and is the only child element this driver emits.
   */
  public void marshalChilds(JMSAXDriverController pCtl, ContentHandler pHandler, Object pObject)
    throws SAXException {
    SigAndRefsTimeStampType pojo = (SigAndRefsTimeStampType) pObject;
    if (pojo.getErrors() != null) {
      pCtl.marshal(pCtl.getJMMarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class).getDriver(), "", "Errors", pojo.getErrors());
    }
  }
}
