/*
 * Writes a CRL object as XML during JAXMe marshalling. getAttributes turns its properties into
 * unqualified CDATA attributes. CRLNumber is always written through printLong, and every string
 * property is written only when it is not null. marshalChilds adds the Base64BinaryData text as a
 * simple child element when present, and no namespace prefix is preferred.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CRLTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
      Object pResult) throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    CRLType dflt = (CRLType) pResult;
    {
      String tmps;
      // No null check here: the number is printed from a primitive, so a CRL number of 0 appears
      // as CRLNumber="0".
      tmps = pController.getDatatypeConverter().printLong(dflt.getCRLNumber());
      attrs.addAttribute("", "CRLNumber", pController.getAttrQName(this, "", "CRLNumber"), "CDATA", tmps);
    }
    {
      String tmps;
      // ReferenceDate and every property after it are skipped when null, so an absent value gives
      // no attribute rather than an empty one.
      String is_q_dflt = dflt.getReferenceDate(); 
      if (is_q_dflt != null) {
        tmps = dflt.getReferenceDate();
        attrs.addAttribute("", "ReferenceDate", pController.getAttrQName(this, "", "ReferenceDate"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getCheckedCertificate();
      if (tmps != null) {
        attrs.addAttribute("", "CheckedCertificate", pController.getAttrQName(this, "", "CheckedCertificate"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getCheckedSerialNumber();
      if (tmps != null) {
        attrs.addAttribute("", "CheckedSerialNumber", pController.getAttrQName(this, "", "CheckedSerialNumber"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getIssuerDN();
      if (tmps != null) {
        attrs.addAttribute("", "IssuerDN", pController.getAttrQName(this, "", "IssuerDN"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getNotAfter();
      if (tmps != null) {
        attrs.addAttribute("", "NotAfter", pController.getAttrQName(this, "", "NotAfter"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getNotBefore();
      if (tmps != null) {
        attrs.addAttribute("", "NotBefore", pController.getAttrQName(this, "", "NotBefore"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getSHA1FingerPrint();
      if (tmps != null) {
        attrs.addAttribute("", "SHA1FingerPrint", pController.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getSource();
      if (tmps != null) {
        attrs.addAttribute("", "Source", pController.getAttrQName(this, "", "Source"), "CDATA", tmps);
      }
    }
    // Attributes come out in the fixed order of the blocks above.
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
      ContentHandler pHandler, Object pResult) throws SAXException {
    CRLType dflt = (CRLType) pResult;
    {
      String tmpValue = dflt.getBase64BinaryData();
      // The data becomes the text of a Base64BinaryData element, not an attribute; a null value
      // writes no element at all.
      if (tmpValue != null) {
    	pController.marshalSimpleChild(this, "", "Base64BinaryData", dflt.getBase64BinaryData());
      }
    }
  }
}
