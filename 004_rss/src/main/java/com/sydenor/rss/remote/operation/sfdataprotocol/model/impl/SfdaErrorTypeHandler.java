/*
 * Reads an SfdaErrorType element back from SAX events using a three-step state in __state: 0
 * before any child, 1 after sfdaErrorCode, 2 after sfdaErrorMessage. startElement accepts only the
 * next expected child and has the handler collect its text. endElement stores that text through
 * the setter matching the current state, and isFinished reports completion only in state 2.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SfdaErrorTypeHandler extends JMSAXElementParser {
  private int __state;
  public SfdaErrorTypeHandler() {
  }
  /**
   * Returns false for any child that arrives out of turn, so a message before the code, a repeated
   * element, or anything after the message is refused.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0: {
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfdaErrorCode".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 1: {
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfdaErrorMessage".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 2: {
        break;
      }
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    final SfdaErrorType result = (SfdaErrorType) super.result;
    switch(__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "sfdaErrorCode".equals(pLocalName))) {
          result.setSfdaErrorCode((String) pResult);
          return;
        }
        break;
      }
      case 2: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "sfdaErrorMessage".equals(pLocalName))) {
          result.setSfdaErrorMessage((String) pResult);
          return;
        }
        break;
      }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  /**
   * Both children are required; with only sfdaErrorCode read, the state is 1 and the element is
   * still incomplete.
   */
  public boolean isFinished() {
    switch(__state) {
      case 2: return true;
      default: return false;
    }
  }
}
