/*
 * Serializes a QueryCertificatesRequestType to SAX. getAttributes writes the version attribute,
 * and marshalChilds emits the optional owner element through the OwnerType driver registered in
 * the JAXB context.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequestType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class QueryCertificatesRequestTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pC, Object pObject) throws SAXException {
    final AttributesImpl atts = new AttributesImpl();
    QueryCertificatesRequestType typedSource = (QueryCertificatesRequestType) pObject;
    // Version is always written, even when it was never set, in which case it prints 0.
    atts.addAttribute("", "version", pC.getAttrQName(this, "", "version"), "CDATA", pC.getDatatypeConverter().printShort(typedSource.getVersion()));
    return atts;
  }


  public String getPreferredPrefix(String pNamespaceURI) {
    // No preferred prefix is given for any namespace.
    return null;
  }


  public void marshalChilds(JMSAXDriverController pC, ContentHandler pHandler, Object pObject) throws SAXException {
    final QueryCertificatesRequestType typedSource = (QueryCertificatesRequestType) pObject;
    {
      OwnerType bean = typedSource.getOwner();
      // A null owner produces no owner element at all; otherwise it is marshalled as the
      // unqualified "owner" element using the driver for OwnerType.
      if (bean != null) {
        JMManager manager = pC.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
        JMSAXDriver d = (JMSAXDriver) manager.getDriver();
        pC.marshal(d,"", "owner", (OwnerType) typedSource.getOwner());
      }
    }
  }

}
