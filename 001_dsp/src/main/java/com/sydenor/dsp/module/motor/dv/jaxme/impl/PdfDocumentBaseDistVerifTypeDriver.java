/*
 * Writes a PdfDocumentBaseDistVerifType to SAX events. getAttributes emits the Version attribute
 * when it is set. marshalChilds writes each entry of the signature list as a Signature element
 * through the GeneralSignatureType driver, which it looks up in the marshaller's context for every
 * entry.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.PdfDocumentBaseDistVerifType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PdfDocumentBaseDistVerifTypeDriver
    implements JMSAXDriver {
  public PdfDocumentBaseDistVerifTypeDriver() {
  }
  public AttributesImpl getAttributes(JMSAXDriverController pController,
                                      Object pObject)
      throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    PdfDocumentBaseDistVerifType elem = (PdfDocumentBaseDistVerifType) pObject;
    // A null version writes no Version attribute at all rather than an empty one; a set value is
    // written with the CDATA attribute type.
    if (elem.getVersion() != null) {
      attrs.addAttribute("", "Version",
                         pController.getAttrQName(this, "",
                                                  "Version"),
                         "CDATA", elem.getVersion());
    }
    return attrs;
  }
  public String getPreferredPrefix(String pUri) {
    return null;
  }
  public void marshalChilds(JMSAXDriverController pController,
                            ContentHandler pHandler, Object pObject) throws
      SAXException {
    PdfDocumentBaseDistVerifType elem = (PdfDocumentBaseDistVerifType) pObject;
    {
      List list = elem.getSignature();
      // Each entry is taken in list order, cast to GeneralSignatureType and handed to that type's
      // driver, which writes it as a Signature element without a namespace.
      for (int i = 0; i < list.size(); i++) {
        Object cvalue = list.get(i);
        pController.marshal(pController.getJMMarshaller().
          getJAXBContextImpl().getManagerS(GeneralSignatureType.class).
          getDriver(), "", "Signature",
                            (GeneralSignatureType) cvalue);
      }
    }
  }
}
