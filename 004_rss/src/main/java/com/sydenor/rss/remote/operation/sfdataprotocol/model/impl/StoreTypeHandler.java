/*
 * Rebuilds a StoreType from SAX events. addAttribute takes the storetype attribute, and
 * startElement walks a state machine in __state through the children store, an optional label,
 * passStore and pin, in that order. endElement relies on the same state to route the finished
 * element's text to its setter, decoding store from Base64. isFinished is true only once pin has
 * started.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Parser class for {@link com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType}. */
public class StoreTypeHandler extends JMSAXElementParser {
  /**
   * The state is 0 before any child, 1 after store, 2 after label, 3 after passStore and 4 after
   * pin.
   */
  private int __state;

  public void addAttribute(String pURI, String pLocalName, String pValue)
      throws SAXException {
    // Normalising null to the empty string lets a single comparison below cover both forms of the
    // empty namespace.
    if (pURI == null) {
      pURI = "";
    }
    com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType o =
        (com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType) result;
    if ("".equals(pURI)  &&  "storetype".equals(pLocalName)) {
      o.setStoretype(pValue);
      return;
    }
    // Any other attribute is left to the superclass to handle.
    super.addAttribute(pURI, pLocalName, pValue);
  }
  
  public boolean startElement(String pURI, String pLocalName, String pQName,
                              Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(__state) {
      case 0: {
        if ((pURI == null || pURI.length() == 0)  &&  "store".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 1: {
        if ((pURI == null || pURI.length() == 0)  &&  "label".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        // From state 1, passStore may follow store directly, skipping label. Label is accepted
        // only here, so it can appear at most once and never after passStore.
        if ((pURI == null || pURI.length() == 0)  &&  "passStore".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 2: {
        if ((pURI == null || pURI.length() == 0)  &&  "passStore".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 3: {
        if ((pURI == null || pURI.length() == 0)  &&  "pin".equals(pLocalName)) {
          __state = 4;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 4: {
        break;
      } default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    // False means the child was refused: a wrong order, a repeat, an unknown name or anything
    // after pin.
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName,
                         Object pResult) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType target =
          (com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType) result;
    // Because states advance on start, the current state names the element now ending. For
    // example, the children store, passStore, pin give states 1, 3 and 4, and their ends are
    // routed to setStore, setPassStore and setPin, with setLabel never called.
    switch(__state) {
      case 1: {
        if (pURI == null || pURI.length() == 0) {
          // A null namespace is accepted without checking the local name
          if (pURI == null || "store".equals(pLocalName)) {
            try {
              target.setStore(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
            } catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of store: " + pResult, e);
            }
            return;
          }
        }
        break;
      } case 2: {
        if (pURI == null || pURI.length() == 0) {
          if (pURI == null || "label".equals(pLocalName)) {
            target.setLabel((String) pResult);
            return;
          }
        }
        break;
      } case 3: {
        if (pURI == null || pURI.length() == 0) {
          if (pURI == null || "passStore".equals(pLocalName)) {
            target.setPassStore((String) pResult);
            return;
          }
        }
        break;
      } case 4: {
        if (pURI == null || pURI.length() == 0) {
          if (pURI == null || "pin".equals(pLocalName)) {
            target.setPin((String) pResult);
            return;
          }
        }
        break;
      } default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  public boolean isFinished() {
    switch(__state) {
      case 4:
        return true;
      default:
        return false;
    }
  }
}
