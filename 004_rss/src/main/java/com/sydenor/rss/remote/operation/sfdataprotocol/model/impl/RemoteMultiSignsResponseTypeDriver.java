/*
 * Turns a response object into SAX events. It writes the version attribute, then owner if present,
 * then one signs element per signs entry and one sfda element per sfda entry, in that order. Each
 * child is written by the driver the JAXB context returns for its type. This class itself only
 * decides the order, the element names and which values are skipped.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RemoteMultiSignsResponseTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType o = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType) pObject;
    // Written every time; an unset short version appears as "0".
    atts.addAttribute("", "version",
            pController.getAttrQName(this, "", "version"), "CDATA",
            (String) pController.getDatatypeConverter().printShort(((short) o.getVersion())));
    return atts;
  }
  /**
   * A null or empty namespace URI maps to the empty prefix, and any other URI gets null.
   */
  public String getPreferredPrefix(String pURI) { return pURI == null ? (pURI = "") == "" ? "" : null : pURI.equals("") ? "" : null; }
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType o = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType) pObject;
    {
      final com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) o.getOwner();
      if (v != null) {
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class).getDriver();
        pController.marshal(driver, "", "owner", (com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) o.getOwner());
      }
    }
    {
      // The list is read without a null check, so it must not be null. An empty list writes no
      // signs elements.
      List v = (List) o.getSigns();
      for (int i = 0; i < v.size(); i++) {
        // The driver comes from the manager for the Signs element, while each entry is cast to
        // SignsType before it is written.
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.Signs.class).getDriver();
        pController.marshal(driver, "", "signs", (com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType) v.get(i));
      }
    }
    {
      List v = (List) o.getSfda();
      for (int i = 0; i < v.size(); i++) {
        JMSAXDriver driver = (JMSAXDriver) pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType.class).getDriver();
        pController.marshal(driver, "", "sfda", (com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType) v.get(i));
      }
    }
  }
}
