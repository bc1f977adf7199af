/*
 * Serializes a QueryCertificatesResponseType to SAX. getAttributes writes version, then
 * marshalChilds emits an optional owner followed by one "certificates" element per list entry.
 * Each child goes through the driver the JAXB context registers for its type. The
 * owner-then-certificates order matches what QueryCertificatesResponseTypeHandler expects.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponseType;

import java.util.List;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class QueryCertificatesResponseTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pC, Object pObject) throws SAXException {
    final AttributesImpl atts = new AttributesImpl();
    QueryCertificatesResponseType typedSource = (QueryCertificatesResponseType) pObject;
    // Version is always emitted, as 0 when never set.
    atts.addAttribute("", "version", pC.getAttrQName(this, "", "version"), "CDATA", pC.getDatatypeConverter().printShort(typedSource.getVersion()));
    return atts;
  }


  public String getPreferredPrefix(String pNamespaceURI) {
    return null;
  }


  public void marshalChilds(JMSAXDriverController pC, ContentHandler pHandler, Object pObject) throws SAXException {
    final QueryCertificatesResponseType typedSource = (QueryCertificatesResponseType) pObject;
    {
      OwnerType bean = typedSource.getOwner();
      // Owner is omitted entirely when null.
      if (bean != null) {
        JMManager manager = pC.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
        JMSAXDriver d = (JMSAXDriver) manager.getDriver();
        pC.marshal(d,"", "owner", (OwnerType) typedSource.getOwner());
      }
    }
    {
      // Each list entry becomes its own repeated "certificates" element in list order, and an
      // empty list writes none; entries must be CertificateType or the cast fails.
      List beans = typedSource.getCertificates();
      for (int i = 0;  i < beans.size();  i++) {
        JMManager manager = pC.getJMMarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
        JMSAXDriver d = (JMSAXDriver) manager.getDriver();
        pC.marshal(d,"", "certificates", (CertificateType) beans.get(i));
      }
    }
  }

}
