/*
 * Writes a KeyDataType as the SAX children keySize, keyParam, algorithm and algorithmParam, in
 * that order. It adds no attributes and returns no preferred prefix for any namespace URI, so the
 * element is written purely as nested text children.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

/** <p>A {@link org.apache.ws.jaxme.impl.JMSAXDriverController} capable SAX driver for the
 * interface com.sydenor.rss.admin.operation.createkey.model.KeyDataType</p>
 */
public class KeyDataTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver{

  public org.xml.sax.helpers.AttributesImpl getAttributes(
    org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pObject)
      throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl result = new org.xml.sax.helpers.AttributesImpl();
    return result;
  }

  public String getPreferredPrefix(String pURI)  {
    return null;
  }

  public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController,
     org.xml.sax.ContentHandler pHandler, Object pObject)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.createkey.model.KeyDataType elem = (com.sydenor.rss.admin.operation.createkey.model.KeyDataType) pObject;
    // keySize is a primitive short, so it is always written, as 0 when never set. The string
    // children that follow are each skipped when null.
    pController.marshalSimpleChild(this, "", "keySize", 
      pController.getDatatypeConverter().printShort(elem.getKeySize()));
    String simpleel2 = elem.getKeyParam();
    if (simpleel2 != null) {
      pController.marshalSimpleChild(this, "", "keyParam", 
        elem.getKeyParam());
    }
    String simpleel3 = elem.getAlgorithm();
    if (simpleel3 != null) {
      pController.marshalSimpleChild(this, "", "algorithm", 
        elem.getAlgorithm());
    }
    String simpleel4 = elem.getAlgorithmParam();
    if (simpleel4 != null) {
      pController.marshalSimpleChild(this, "", "algorithmParam", 
        elem.getAlgorithmParam());
    }
  }
}
