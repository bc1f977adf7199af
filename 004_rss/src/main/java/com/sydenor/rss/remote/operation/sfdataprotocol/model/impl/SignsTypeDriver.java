/*
 * Writes a SignsType object out as SAX events for the JaxMe marshaller. getAttributes yields an
 * empty attribute list, and marshalChilds emits up to three unqualified child elements in the
 * fixed order idData, datasigned, sign. The two byte-array fields are turned into Base64 text,
 * which matches the decoding done when the element is read back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** Driver class for {@link com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType}. */
public class SignsTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController,
                                      Object pResult) throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    return attrs;
  }

  public String getPreferredPrefix(String pNamespaceURI) {
    // No prefix is requested for any namespace, because every element this driver writes is in the
    // empty namespace.
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController,
                            ContentHandler pHandler,
                            Object pResult) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType o =
        (com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType) pResult;
    String idData = o.getIdData();
    // A null field produces no element at all rather than an empty one.
    if (idData != null) {
      pController.marshalSimpleChild(this, "", "idData", o.getIdData());
    }
    byte[] bytes = o.getDatasigned();
    if (bytes != null) {
      pController.marshalSimpleChild(this, "", "datasigned", org.apache.commons.codec.binary.Base64.encodeBase64String(o.getDatasigned()));
    }
    bytes = o.getSign();
    if (bytes != null) {
      pController.marshalSimpleChild(this, "", "sign", org.apache.commons.codec.binary.Base64.encodeBase64String(o.getSign()));
    }
  }
}
