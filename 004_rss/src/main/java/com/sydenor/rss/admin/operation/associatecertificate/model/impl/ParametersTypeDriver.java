/*
 * Writes a ParametersType as SAX events with no attributes. key and then value are written as
 * unqualified simple child elements, each only when non-null. That order is the one
 * ParametersTypeHandler requires when reading the element back.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class ParametersTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {

  public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pObj)
      throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    return attrs;
  }

  /**
   * Returning null states no preferred namespace prefix.
   */
  public String getPreferredPrefix(String pURI) { return null; }
  public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, Object pObj)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType) pObj;
    String key = obj.getKey();
    if (key != null) {
      pController.marshalSimpleChild(this, "", "key", obj.getKey());
    }
    String value = obj.getValue();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "value", obj.getValue());
    }
  }
}
