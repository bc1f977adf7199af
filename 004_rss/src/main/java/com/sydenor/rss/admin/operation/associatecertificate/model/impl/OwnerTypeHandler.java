/*
 * Reads an owner element from SAX events into the OwnerType object held in the inherited result
 * field. An unqualified id_owner attribute is copied in addAttribute. A single certificate child
 * element is handed to a child parser from the Certificate manager, and its result comes back
 * through endElement. __state moves from 0 to 1 when that certificate starts, and isFinished
 * reports completion only at 1, so the certificate child is required.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class OwnerTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {

  // position in the expected sequence of child elements
  private int __state;

  public void addAttribute(String pURI, String pLocalName, String pValue)
      throws org.xml.sax.SAXException {
    // A null namespace is treated as empty, so an unqualified id_owner is matched whichever form
    // the parser reports; every other attribute goes to the superclass.
    if (pURI == null) {
      pURI = "";
    }
    com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType) result;
    if ("".equals(pURI)) {
      if ("id_owner".equals(pLocalName)) {
        obj.setIdOwner(pValue);

      } else {
        super.addAttribute(pURI, pLocalName, pValue);
      }
    } else {
      super.addAttribute(pURI, pLocalName, pValue);
    }
  }

  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttr)
      throws org.xml.sax.SAXException {
    org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = (org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler();
    switch(__state) {
      // Only an unqualified certificate element is accepted before any child has been seen;
      // returning false tells the unmarshaller the element is not expected here.
      case 0: if ((pURI == null  ||  pURI.length() == 0)  &&  ("certificate".equals(pLocalName))) {
                    __state = 1;
                    // The manager for Certificate supplies both a fresh element object and its
                    // parser. The parser is initialised at the current nesting level with the
                    // start tag's attributes and then registered with the handler, so the
                    // certificate's own events go to it until the element closes.
                    org.apache.ws.jaxme.JMManager man = (org.apache.ws.jaxme.JMManager) ((org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl) getHandler()).getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Certificate.class);
                    Object childResult = man.getElementS();
                    org.apache.ws.jaxme.impl.JMSAXElementParser childHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) man.getHandler();
                    childHandler.init(handler, childResult, "", "certificate", handler.getLevel());
                    childHandler.setAttributes(pAttr);
                    handler.addElementParser(childHandler);
                    return true;
              } else {
                    return false;
              }
      // Once the certificate has started, any further child is refused, so a second certificate is
      // not accepted.
      case 1: return false;
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType) result;
    switch(__state) {
      // The certificate parser's finished result arrives here and is stored on the owner.
      case 1: if (pURI == null  ||  (pURI.length() == 0  &&  "certificate".equals(pLocalName))) {
                    obj.setCertificate((com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType) pResult);
                    return;
              } else {
                    return;
              }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  /**
   * Complete only after the certificate child has been read.
   */
  public boolean isFinished() {
    switch(__state) {
      case 1: return true;
      default: return false;
    }
  }
}
