/*
 * Unmarshals an element with a name child followed by a value child, both simple text with no
 * namespace. startElement moves parseState from 0 to 1 on name and from 1 to 2 on value, and
 * endElement uses the state to choose the setter that receives the text.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalAttributesType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OriginalAttributesTypeHandler extends JMSAXElementParser {
  /**
   * 0 before name, 1 once name has started, 2 once value has started.
   */
  private int parseState= 0;

  public boolean startElement(String pNamespaceURI, String pLocalName,
                              String pQualifiedName, Attributes pAttrs)
      throws SAXException {
    JMUnmarshallerHandlerImpl contentHandler =  getHandler();

    switch (parseState){
    case 0:
      if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0) 
                  &&  "name".equals(pLocalName)) {
        parseState = 1;
        contentHandler.addSimpleAtomicState();
        return true;
      } 
      break;
    case 1:
      if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0) 
                  &&  "value".equals(pLocalName)) {
        parseState = 2;
        contentHandler.addSimpleAtomicState();
        return true;
      } 
      break;
    // Once value has started, no further children are accepted.
    case 2:
      break;
    default:
      throw new IllegalStateException("Invalid state: " 
          + parseState);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName,
                         String pQualifiedName, Object pResult)
      throws SAXException {
    OriginalAttributesType obj =  (OriginalAttributesType) result;
    switch (parseState){
      // For a name element with text a, the state is 1 and a is stored as the name.
      case 1:
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  
                    ||  !"name".equals(pLocalName))) {
          return;
        }
        obj.setName( (String)pResult);
        return;
      case 2:
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  
                    ||  !"value".equals(pLocalName))) {
          return;
        }
        obj.setValue( (String)pResult);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + parseState);
    }
  }

  public boolean isFinished() {
    switch (parseState){
    // Only state 2 counts as complete, so both children are required and must appear in that
    // order.
    case 2:
      return true;
    default: 
      return false;
    }
  }
}
