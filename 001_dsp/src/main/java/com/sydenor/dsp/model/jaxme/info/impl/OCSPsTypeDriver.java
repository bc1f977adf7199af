/*
 * Writes an OCSPsType object as a sequence of OCSP child elements with no attributes. For each
 * list entry, in list order, it looks up the OCSPType manager in the JAXB context and hands the
 * entry to that manager's driver under the element name OCSP with no namespace.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OCSPsTypeDriver implements JMSAXDriver {

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pOut, Object pObject) throws SAXException {
    OCSPsType target = (OCSPsType) pObject;

    List list = target.getOCSP();
    // An empty list writes no children.
    for (int i = 0; i < list.size();  i++) {
      pController.marshal( pController.getJMMarshaller().getJAXBContextImpl().getManagerS( OCSPType.class).getDriver(), "", "OCSP", (OCSPType) list.get(i));
    }
  }
}
