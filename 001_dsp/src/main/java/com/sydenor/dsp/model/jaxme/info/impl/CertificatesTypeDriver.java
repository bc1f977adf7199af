/*
 * Marshals a CertificatesType to SAX events. It writes no attributes of its own and emits one
 * unqualified Certificate child per list entry, in list order. Each child is delegated to the
 * driver that the JAXB context registers for CertificateType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CertificatesType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CertificatesTypeDriver implements JMSAXDriver {
  public AttributesImpl
      getAttributes(JMSAXDriverController pCtx, Object pContent)
          throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }

  @SuppressWarnings("unchecked")
  public void marshalChilds(JMSAXDriverController pCtx, ContentHandler pHandler,
      Object pContent) throws SAXException {
    List v = ((CertificatesType) pContent).getCertificate();
    // An empty list produces no children. Each entry is cast to CertificateType, so an object of
    // another type in the list fails with ClassCastException.
    for (int i = 0; i < v.size(); i++) {
      pCtx.marshal(pCtx.getJMMarshaller().getJAXBContextImpl()
          .getManagerS(CertificateType.class).getDriver(), "", "Certificate",
          (CertificateType) v.get(i));
    }
  }
}
