/*
 * Writes an InfoValidationType by handing each of its three children to the driver that the
 * marshaller's context holds for that child's type, so the certificate and revocation encoding
 * happens in those drivers. Children are written with an empty namespace in a fixed order, and a
 * null child is left out rather than written empty.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.CRLsType;
import com.sydenor.dsp.module.motor.dv.jaxme.CertificatesType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;
import com.sydenor.dsp.module.motor.dv.jaxme.OCSPsType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an InfoValidationType: Certificates, CRLs and OCSPs in that order, each only when set.
 */
public class InfoValidationTypeDriver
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
    InfoValidationType elem = (InfoValidationType) pObject;
    // The order of the three blocks sets the order of the elements in the output; moving a block
    // changes where that child appears.
    if (elem.getCertificates() != null) {
      pController.marshal(pController.getJMMarshaller().
        getJAXBContextImpl().getManagerS(CertificatesType.class).
        getDriver(), "", "Certificates", elem.getCertificates());
    }
    if (elem.getCRLs() != null) {
      pController.marshal(pController.getJMMarshaller().
        getJAXBContextImpl().getManagerS(CRLsType.class).
        getDriver(), "", "CRLs", elem.getCRLs());
    }
    // For example, an object with only OCSPs set yields a single OCSPs child.
    if (elem.getOCSPs() != null) {
      pController.marshal(pController.getJMMarshaller().
        getJAXBContextImpl().getManagerS(OCSPsType.class).
        getDriver(), "", "OCSPs", elem.getOCSPs());
    }
  }
}
