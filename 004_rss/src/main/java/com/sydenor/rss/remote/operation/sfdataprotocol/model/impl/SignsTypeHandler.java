/*
 * Rebuilds a SignsType from SAX events using a small state machine held in __state. startElement
 * accepts the unqualified children idData, datasigned and sign only in that order and advances the
 * state once per child. endElement uses the same state to know which field the finished element's
 * text belongs to. isFinished reports completion once all three children have been seen.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Parser class for {@link com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType}. */
public class SignsTypeHandler extends JMSAXElementParser {
  /**
   * The state is 0 before any child, then 1, 2 or 3 after idData, datasigned or sign has started,
   * and it never goes back.
   */
  private int __state;

  public boolean startElement(String pURI, String pLocalName, String pQName,
                              Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(__state) {
      case 0: {
        if ((pURI == null || pURI.length() == 0)  &&  "idData".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 1: {
        if ((pURI == null || pURI.length() == 0)  &&  "datasigned".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 2: {
        if ((pURI == null || pURI.length() == 0)  &&  "sign".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      } case 3: {
        break;
      } default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    // Returning false tells the caller the element was not taken. This covers an out-of-order,
    // repeated or unknown child, and any child after sign.
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName,
                         Object pResult) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType target =
          (com.sydenor.rss.remote.operation.sfdataprotocol.model.SignsType) result;
    // The state still names the last child started, so state 1 means idData is ending. State 0
    // means no child was opened, and it is rejected below.
    switch(__state) {
      case 1: {
        if (pURI == null || pURI.length() == 0) {
          // A null namespace is accepted without checking the local name
          if (pURI == null || "idData".equals(pLocalName)) {
            target.setIdData((String) pResult);
            return;
          }
        }
        break;
      } case 2: {
        if (pURI == null || pURI.length() == 0) {
          if (pURI == null || "datasigned".equals(pLocalName)) {
            try {
              // If the cast or the decoding throws, the setter is never reached, so the field
              // keeps its prior value, and the failure goes to parseConversionEvent instead of
              // propagating.
              target.setDatasigned(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
            } catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of datasigned: " + pResult, e);
            }
            return;
          }
        }
        break;
      } case 3: {
        if (pURI == null || pURI.length() == 0) {
          if (pURI == null || "sign".equals(pLocalName)) {
            try {
              target.setSign(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
            } catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of sign: " + pResult, e);
            }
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
      case 3:
        return true;
      default:
        return false;
    }
  }
}
