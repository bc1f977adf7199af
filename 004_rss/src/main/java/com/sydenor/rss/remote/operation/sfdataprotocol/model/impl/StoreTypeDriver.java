/*
 * Writes a StoreType object out as SAX events for the JaxMe marshaller. getAttributes puts
 * storetype on the element itself as a CDATA attribute, and marshalChilds emits the children
 * store, label, passStore and pin in that order, skipping any that are null. The store bytes
 * become Base64 text, and the other values are written as they are.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Driver class for {@link com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType}. */
public class StoreTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
                                      Object pResult) throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType o =
        (com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType) pResult;
    String storetype = o.getStoretype();
    if (storetype != null) {
      // The controller supplies the qualified name used for the unqualified storetype attribute.
      attrs.addAttribute("", "storetype", pController.getAttrQName(this, "", "storetype"),
                "CDATA", o.getStoretype());
    }
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    // No prefix is requested for any namespace, since every attribute and child here uses the
    // empty one.
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
                            ContentHandler pHandler,
                            Object pResult) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType o =
        (com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType) pResult;
    byte[] store = o.getStore();
    if (store != null) {
      pController.marshalSimpleChild(this, "", "store", org.apache.commons.codec.binary.Base64.encodeBase64String(o.getStore()));
    }
    String value = o.getLabel();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "label", o.getLabel());
    }
    value = o.getPassStore();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "passStore", o.getPassStore());
    }
    value = o.getPin();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "pin", o.getPin());
    }
  }
}
