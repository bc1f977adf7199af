/*
 * Unmarshals a list element whose children are OCSP elements with no namespace. Each OCSP start
 * creates a new OCSPType object through the JAXB context's manager, initialises its parser with
 * the start tag's attributes and the current level, and pushes it onto the shared unmarshaller
 * handler so the nested events go there. When the child closes, endElement receives the finished
 * object and appends it to the result's list, so the list keeps document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPType;
import com.sydenor.dsp.model.jaxme.info.OCSPsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OCSPsTypeHandler extends JMSAXElementParser {
  /**
   * 0 before any OCSP child and 1 after the first; later children keep it at 1.
   */
  private int parseState = 0;

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl contentHandler = getHandler();

    switch(parseState) {
      case 0: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "OCSP".equals(pLocalName)) {
          parseState = 1;
          JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPType.class);
          Object pResult = mgr.getElementS();
          JMSAXElementParser pParser = mgr.getHandler();
          pParser.init( contentHandler, pResult, "", "OCSP", contentHandler.getLevel());
          // The start tag's attributes are passed on so the child parser can fill its
          // attribute-backed fields.
          pParser.setAttributes( pAttrs );
          contentHandler.addElementParser( pParser);
          return true;
        }
        break;
      case 1: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "OCSP".equals(pLocalName)) {
          parseState = 1;
          JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OCSPType.class);
          Object pResult = mgr.getElementS();
          JMSAXElementParser pParser = mgr.getHandler();
          pParser.init( contentHandler, pResult, "", "OCSP", contentHandler.getLevel());
          pParser.setAttributes( pAttrs );
          contentHandler.addElementParser( pParser);
          return true;
        }
        break;
      default: 
        throw new IllegalStateException("Invalid state: " + parseState);
    }
    // Any other element, or one with a namespace, returns false and is left to the caller.
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Object pResult) throws SAXException {
    OCSPsType obj = (OCSPsType) result;
    switch(parseState) {
      case 1: 
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"OCSP".equals(pLocalName))) {
          return;
        }
        obj.getOCSP().add( pResult);
        return;
      default: 
        throw new IllegalStateException("Illegal state: " + parseState);
    }
  }

  public boolean isFinished() {
    switch(parseState) {
      // Both states count as complete, so a list element with no OCSP children is accepted.
      case 0: 
      case 1: 
        return true;
      default: 
        return false;
    }
  }
}
