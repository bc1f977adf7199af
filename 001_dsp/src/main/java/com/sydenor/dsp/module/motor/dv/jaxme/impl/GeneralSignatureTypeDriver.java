/*
 * Writes a GeneralSignatureType by delegating its only child to the driver registered for
 * InfoValidationType, so the nested Certificates, CRLs and OCSPs are produced there; the element
 * itself carries no attributes.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes a GeneralSignatureType; the VRIDictionaryContent child only when it is set.
 */
public class GeneralSignatureTypeDriver
    implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
                                      Object pObject)
      throws SAXException {
    return new AttributesImpl();
  }
  public String getPreferredPrefix(String pUri) {
    return null;
  }
  public void marshalChilds(JMSAXDriverController pController,
                            ContentHandler pHandler, Object pObject) throws
      SAXException {
    GeneralSignatureType elem = (GeneralSignatureType) pObject;
    // When the content is null nothing is written, which leaves an empty element.
    if (elem.getVRIDictionaryContent() != null) {
      // The driver is looked up through the marshaller's context on each call, and the child is
      // written with an empty namespace.
      pController.marshal(pController.getJMMarshaller().
        getJAXBContextImpl().getManagerS(InfoValidationType.class).
        getDriver(), "", "VRIDictionaryContent", elem.getVRIDictionaryContent());
    }
  }
}
