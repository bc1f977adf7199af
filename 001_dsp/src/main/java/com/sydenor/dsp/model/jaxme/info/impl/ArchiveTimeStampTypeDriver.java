/*
 * Writes an archive time stamp as XML for JAXMe marshalling. getAttributes turns the object's
 * properties into unqualified CDATA attributes. It always writes the two millisecond values and
 * writes each string only when it is not null. marshalChilds adds an optional Errors element
 * through the driver registered for ErrorsType, and no namespace prefix is preferred.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ArchiveTimeStampType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ArchiveTimeStampTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
      Object pResult) throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    ArchiveTimeStampType dflt = (ArchiveTimeStampType) pResult;
    {
      String tmps;
      // A null Date leaves the attribute out entirely rather than writing it empty.
      String is_q_dflt = dflt.getDate(); 
      if (is_q_dflt != null) {
        tmps = dflt.getDate();
        attrs.addAttribute("", "Date", pController.getAttrQName(this, "", "Date"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      // printLong takes a primitive, so there is no null case and DateMilis is always written; a
      // value of 0 appears as DateMilis="0".
      tmps = pController.getDatatypeConverter().printLong(dflt.getDateMilis());
      attrs.addAttribute("", "DateMilis", pController.getAttrQName(this, "", "DateMilis"), "CDATA", tmps);
    }
    {
      String tmps;
      String is_q_dflt = dflt.getRequestDateReference(); 
      if (is_q_dflt != null) {
        tmps = dflt.getRequestDateReference();
        attrs.addAttribute("", "RequestDateReference", pController.getAttrQName(this, "", "RequestDateReference"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = pController.getDatatypeConverter().printLong(dflt.getRequestDateReferenceMilis());
      attrs.addAttribute("", "RequestDateReferenceMilis", pController.getAttrQName(this, "", "RequestDateReferenceMilis"), "CDATA", tmps);
    }
    {
      String tmps;
      // The remaining string properties follow the same rule: an attribute is written only when
      // the value is not null.
      tmps = dflt.getSHA1FingerPrint();
      if (tmps != null) {
        attrs.addAttribute("", "SHA1FingerPrint", pController.getAttrQName(this, "", "SHA1FingerPrint"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getSubjectDN();
      if (tmps != null) {
        attrs.addAttribute("", "SubjectDN", pController.getAttrQName(this, "", "SubjectDN"), "CDATA", tmps);
      }
    }
    {
      String tmps;
      tmps = dflt.getSignatureValue();
      if (tmps != null) {
        attrs.addAttribute("", "SignatureValue", pController.getAttrQName(this, "", "SignatureValue"), "CDATA", tmps);
      }
    }
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
      ContentHandler pHandler, Object pResult) throws SAXException {
    ArchiveTimeStampType dflt = (ArchiveTimeStampType) pResult;
    {
      ErrorsType tmpValue = dflt.getErrors();
      // Errors is optional; with no errors object, no child element is written.
      if (tmpValue != null) {
      	pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ErrorsType.class).getDriver(),
						    "", "Errors", dflt.getErrors());
      }
    }
  }
}
