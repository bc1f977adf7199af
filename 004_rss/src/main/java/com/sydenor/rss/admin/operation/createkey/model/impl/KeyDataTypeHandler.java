/*
 * Reads a KeyDataType back from SAX events with a state machine. It accepts keySize first, then an
 * optional keyParam, then algorithm and an optional algorithmParam. Every child is simple text, so
 * startElement only registers a text state, and endElement stores the value that the current state
 * selects.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

import com.sydenor.rss.admin.operation.createkey.model.KeyDataType;

/** <p>A SAX element parser for the interface
 * com.sydenor.rss.admin.operation.createkey.model.KeyDataType.</p>
 */
public class KeyDataTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * Number of the last child accepted: 0 before any child, then 1 keySize, 2 keyParam, 3
   * algorithm, 4 algorithmParam.
   */
  private int __state;

  public KeyDataTypeHandler() {
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttr)
      throws org.xml.sax.SAXException {
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "keySize".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      // keyParam is optional, so algorithm is also accepted directly after keySize, jumping to
      // state 3.
      case 1:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "keyParam".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "algorithm".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      case 2:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "algorithm".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      case 3:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "algorithmParam".equals(pLocalName)) {
          __state = 4;
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      case 4:
        return false;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
  }

  public void endElement(String pNamespaceURI, String pLocalName,
                         String pQName, Object pResult) throws org.xml.sax.SAXException {
    final KeyDataType elem = (KeyDataType) result;
    switch (__state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "keySize".equals(pLocalName))) {
          // The keySize text is parsed as a short, so a value such as 70000, above 32767, fails.
          // The failure goes to parseConversionEvent and leaves keySize at its prior value.
          try {
            elem.setKeySize(getHandler().getDatatypeConverter().parseShort((String) pResult));
          } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of keySize: " + pResult, e);
          }
          return;
        }
        break;
      case 2:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "keyParam".equals(pLocalName))) {
          elem.setKeyParam((String) pResult);
          return;
        }
        break;
      case 3:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "algorithm".equals(pLocalName))) {
          elem.setAlgorithm((String) pResult);
          return;
        }
        break;
      case 4:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "algorithmParam".equals(pLocalName))) {
          elem.setAlgorithmParam((String) pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  public boolean isFinished() {
    switch (__state) {
      // The element is finished once algorithm has been read, because algorithmParam is optional.
      case 3:
      case 4:
        return true;
      default:
        return false;
    }
  }
}
