/*
 * Reads the children of a certificate element into a CertificateType as SAX events arrive. The
 * field __state records progress: 0 before any child, 1 after content and 2 after id_certificate.
 * startElement only moves the state forward, so the children must arrive in that order. endElement
 * stores the finished text of whichever child the current state points at.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model.impl;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.CertificateType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** SAX Parser for the type of the element certificate.
 */
public class CertificateTypeHandler extends JMSAXElementParser {

  private int __state;

  public boolean startElement(String pNamespaceURI, String pLocalName,
  		String pQName, Attributes pAttr) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(__state) {
      case 0:
        // Content must come first; an id_certificate that arrives in state 0 is refused by
        // returning false.
        if (("".equals(pNamespaceURI) || pNamespaceURI == null) && "content".equals(pLocalName)) {
          __state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 1:
        if (("".equals(pNamespaceURI) || pNamespaceURI == null) && "id_certificate".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 2:
        // No child is accepted after id_certificate, so a repeated or extra element also returns
        // false.
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName,
  		String pQName, Object pResult) throws SAXException {
    CertificateType _result = (CertificateType) result;
    switch(__state) {
      case 1:
        // A null namespace is accepted without checking the local name
        if (pNamespaceURI == null || ("".equals(pNamespaceURI) && "content".equals(pLocalName))) {
          try {
          			// A failed cast or decode is reported through parseConversionEvent instead of
          			// being thrown, and content is left unset.
          			_result.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
          		} catch (Exception e) {
          			getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
          		}
          return;
        }
        break;
      case 2:
        if (pNamespaceURI == null || ("".equals(pNamespaceURI) && "id_certificate".equals(pLocalName))) {
          _result.setIdCertificate((String) pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  /**
   * The element counts as complete once content has been read, so id_certificate is optional; with
   * no children at all it is not finished.
   */
  public boolean isFinished() {
    boolean result;
    switch(__state) {
      case 1:
      case 2:
        result = true;
        break;
      default:
        result = false;
    }
    return result;
  }
}
