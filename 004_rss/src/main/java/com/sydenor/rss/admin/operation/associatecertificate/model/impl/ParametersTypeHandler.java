/*
 * Reads a parameters element whose children must be key followed by value, both unqualified text
 * elements. startElement moves __state from 0 to 1 on key and from 1 to 2 on value, and registers
 * a simple atomic state so the handler collects the text. endElement stores that text in the field
 * chosen by __state. isFinished is true only at 2, so both children are required, in that order.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class ParametersTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

  // position in the expected sequence of child elements
  private int __state;

  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttr)
      throws org.xml.sax.SAXException {
    org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = (org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler();
    switch(__state) {
      // Example: if value arrives first, state 0 does not match it and false is returned, so the
      // element is refused.
      case 0: if ((pURI == null  ||  pURI.length() == 0) && ("key".equals(pLocalName))) {
                    __state = 1;
                    handler.addSimpleAtomicState();
                    return true;
              } else {
                  return false;
              }
      case 1: if ((pURI == null  ||  pURI.length() == 0) && ("value".equals(pLocalName))) {
                    __state = 2;
                    handler.addSimpleAtomicState();
                    return true;
              } else {
                  return false;
              }
      case 2: return false;
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.ParametersType) result;
    switch(__state) {
      // Simple children contain no nested starts, so __state at the end still names the element
      // that just closed: 1 means key, 2 means value.
      case 1: if (pURI == null  ||  (pURI.length() == 0  &&  "key".equals(pLocalName))) {
                    obj.setKey((String) pResult);
                    return;
              } else {
                  return;
              }
      case 2: if (pURI == null  ||  (pURI.length() == 0  &&  "value".equals(pLocalName))) {
                    obj.setValue((String) pResult);
                    return;
              } else {
                  return;
              }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  public boolean isFinished() {
    switch(__state) {
      case 2: return true;
      default: return false;
    }
  }
}
