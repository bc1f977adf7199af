/*
 * Reads an SfdaIdentifierType element back from SAX events and tracks its position in __state: 0
 * before any child, 1 after id_sfda, 2 after nombre_sfda. Both children are optional, but id_sfda
 * must come first. startElement has the handler collect each child's text, and endElement stores
 * it through the setter the state selects.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SfdaIdentifierTypeHandler extends JMSAXElementParser {
  private int __state;
  public SfdaIdentifierTypeHandler() {
  }
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0: {
        // From the start either child may appear, so a lone nombre_sfda jumps straight to state 2.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "id_sfda".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "nombre_sfda".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 1: {
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "nombre_sfda".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 2: {
        // Nothing is accepted after nombre_sfda.
        break;
      }
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    final SfdaIdentifierType result = (SfdaIdentifierType) super.result;
    switch(__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "id_sfda".equals(pLocalName))) {
          result.setIdSfda((String) pResult);
          return;
        }
        break;
      }
      case 2: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "nombre_sfda".equals(pLocalName))) {
          result.setNombreSfda((String) pResult);
          return;
        }
        break;
      }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  /**
   * Every reachable state counts as finished, so an empty element, or one with only one of the two
   * children, is complete.
   */
  public boolean isFinished() {
    switch(__state) {
      case 0: return true;
      case 1: return true;
      case 2: return true;
      default: return false;
    }
  }
}
