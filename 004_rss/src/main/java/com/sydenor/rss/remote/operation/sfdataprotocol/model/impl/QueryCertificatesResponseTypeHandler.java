/*
 * Unmarshals a QueryCertificatesResponseType from SAX events. Version comes from addAttribute,
 * followed by one owner element and any number of certificates elements. Each child is parsed by a
 * parser from the JAXB context's managers and pushed onto the shared handler. __state tracks
 * progress through that sequence, and endElement uses it to decide whether a finished child
 * becomes the owner or is appended to the certificates list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponseType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryCertificatesResponseTypeHandler extends JMSAXElementParser {
  /**
   * 0 before owner, 1 after owner, 2 once a certificates element has started.
   */
  private int __state;

  /**
   * Null namespace is normalized to empty so the unqualified version matches. Unparseable values
   * are reported through parseConversionEvent without changing version, and other attributes go to
   * the superclass.
   */
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue)
      throws SAXException {
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
    QueryCertificatesResponseType typedResult = (QueryCertificatesResponseType) result;
    if ("".equals(pNamespaceURI)  &&  "version".equals(pLocalName)) {
      try {
        typedResult.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
      return;
    }
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0: {
        // Owner must come first; the state moves to 1 before its parser is pushed so the finished
        // owner reaches setOwner.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "owner".equals(pLocalName)) {
          __state = 1;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
          Object o = manager.getElementS();
          JMSAXElementParser uh = manager.getHandler();
          uh.init(handler, o, "", "owner", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      }
      case 1: {
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "certificates".equals(pLocalName)) {
          __state = 2;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
          Object o = manager.getElementS();
          JMSAXElementParser uh = manager.getHandler();
          uh.init(handler, o, "", "certificates", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      }
      // Remains in state 2 so certificates can repeat; e.g. three certificates elements push three
      // fresh parsers and add three entries.
      case 2: {
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "certificates".equals(pLocalName)) {
          __state = 2;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(CertificateType.class);
          Object o = manager.getElementS();
          JMSAXElementParser uh = manager.getHandler();
          uh.init(handler, o, "", "certificates", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      }
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    QueryCertificatesResponseType typedResult = (QueryCertificatesResponseType) result;
    switch (__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
          typedResult.setOwner((OwnerType) pResult);
          return;
        }
        break;
      }
      case 2: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "certificates".equals(pLocalName))) {
          // Appends to the list held by the result, keeping document order.
          typedResult.getCertificates().add(pResult);
          return;
        }
        break;
      }
      // An end event in state 0 means no child was started, which this parser rejects.
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }

  }

  /**
   * Owner is required but certificates may be absent, so states 1 and 2 both count as complete.
   */
  public boolean isFinished() {
    switch(__state) {
      case 1:
      case 2: return true;
      default: return false;
    }
  }

}
