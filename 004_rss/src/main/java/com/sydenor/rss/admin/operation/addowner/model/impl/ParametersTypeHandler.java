/*
 * Rebuilds a key/value parameter from parser callbacks, collecting the text of a key element and
 * then a value element into strings. The int state moves from 0 to 1 when key starts and to 2 when
 * value starts, so value is accepted only after key, and the object is finished only when both
 * have appeared.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The JMSAXHandler implementation for <code>@ParametersType</code>.
 */
public class ParametersTypeHandler
    extends JMSAXElementParser {
  /**
   * The variable, <code>__state</code>, represents the
   * parsers state.
   */
  private int __state;

  public ParametersTypeHandler() {
  }


  public boolean startElement(String pNamespaceURI,
                              String pLocalName,
                              String pQName,
                              Attributes pAttr)
  throws SAXException {


    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0:
        // Only key is allowed first; a value arriving before key returns false.
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "key".equals(pLocalName)) {
          __state = 1;
          // Text-only handling makes the element's content arrive as the String result in
          // endElement.
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 1:
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "value".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 2:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI,
                         String pLocalName,
                         String pPName,
                         Object pResult)
  throws SAXException {


    ParametersType obj = (ParametersType) result;
    switch (__state) {
      case 1:
        // a null namespace URI accepts the child without checking its name
        if (pNamespaceURI != null && (pNamespaceURI.length() != 0 ||
            !"key".equals(pLocalName))) {
          // A mismatched child is ignored, leaving the field unset.
          break;
        }
        obj.setKey((String) pResult);
        return;
      case 2:
        if (pNamespaceURI != null && (pNamespaceURI.length() != 0 ||
            !"value".equals(pLocalName))) {
          break;
        }
        obj.setValue((String) pResult);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  /**
   * Requiring state 2 makes both key and value mandatory; after key alone the object is still
   * incomplete.
   */
  public boolean isFinished() {
    switch (__state) {
      case 2:
        return true;
      default:
        return false;
    }
  }
}
