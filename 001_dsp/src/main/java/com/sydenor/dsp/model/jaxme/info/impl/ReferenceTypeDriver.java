/*
 * Marshals a ReferenceType to SAX. getAttributes builds the attribute list for the start tag, and
 * marshalChilds writes the single optional DataObjectFormat child by delegating to the driver
 * registered for DataObjectFormatType. All names are in the empty namespace, and qualified
 * attribute names come from the controller through getAttrQName.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;
import com.sydenor.dsp.model.jaxme.info.ReferenceType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ReferenceTypeDriver implements JMSAXDriver{

  public ReferenceTypeDriver(){
  }
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pJmObject) throws SAXException {
    final ReferenceType jmObject = (ReferenceType) pJmObject;
    {
      // DataObjectFormat is emitted only when set; a null child produces no element at all.
      DataObjectFormatType child = jmObject.getDataObjectFormat();
      if (child != null) {
        pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.DataObjectFormatType.class).getDriver(), "", "DataObjectFormat", child);
      }
    }
  }

  /**
   * No prefix preference is stated for any namespace; null is returned whatever pUri is.
   */
  public String getPreferredPrefix(String pUri) {
    return null;
  }
  public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pJmObject) throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attributes = new org.xml.sax.helpers.AttributesImpl();
    final ReferenceType jmObject = (ReferenceType) pJmObject;
    {
      String child = jmObject.getURI();
      if (child != null) {
        // String attributes are written only when non-null, so an unset URI or VerificationStatus
        // simply has no attribute.
        attributes.addAttribute("", "URI", pController.getAttrQName(this, "", "URI"), "CDATA", child);
      }
    }
    // The four boolean attributes are always written, even when false, because a primitive boolean
    // has no unset state; printBoolean renders each one in its lexical form.
    attributes.addAttribute("", "OutXml", pController.getAttrQName(this, "", "OutXml"), "CDATA", pController.getDatatypeConverter().printBoolean(jmObject.isOutXml()));
    attributes.addAttribute("", "InSignature", pController.getAttrQName(this, "", "InSignature"), "CDATA", pController.getDatatypeConverter().printBoolean(jmObject.isInSignature()));
    attributes.addAttribute("", "Enveloped", pController.getAttrQName(this, "", "Enveloped"), "CDATA", pController.getDatatypeConverter().printBoolean(jmObject.isEnveloped()));
    attributes.addAttribute("", "SignedProperties", pController.getAttrQName(this, "", "SignedProperties"), "CDATA", pController.getDatatypeConverter().printBoolean(jmObject.isSignedProperties()));
    {
      String child = jmObject.getVerificationStatus();
      if (child != null) {
        attributes.addAttribute("", "VerificationStatus", pController.getAttrQName(this, "", "VerificationStatus"), "CDATA", child);
      }
    }
    return attributes;
  }
}
