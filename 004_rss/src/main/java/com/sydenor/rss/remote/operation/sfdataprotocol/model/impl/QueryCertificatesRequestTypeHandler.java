/*
 * Unmarshals a QueryCertificatesRequestType from SAX events. addAttribute fills version;
 * startElement accepts one unqualified owner child and pushes that type's parser onto the shared
 * handler; endElement stores the finished owner. __state records whether owner has started, and
 * isFinished requires it.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequestType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QueryCertificatesRequestTypeHandler extends JMSAXElementParser {
  /**
   * 0 until owner starts, then 1.
   */
  private int __state;

  /**
   * A null namespace becomes empty so the unqualified version matches; conversion failures are
   * reported via parseConversionEvent and leave version unchanged, and other attributes pass to
   * the superclass.
   */
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue)
      throws SAXException {
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
    QueryCertificatesRequestType typedResult = (QueryCertificatesRequestType) result;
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
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "owner".equals(pLocalName)) {
          // The state changes before the child parser is pushed, so endElement sees 1 and routes
          // the result to setOwner.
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
      // Only one owner is allowed; any further child makes startElement return false.
      case 1: break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    QueryCertificatesRequestType typedResult = (QueryCertificatesRequestType) result;
    switch (__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
          typedResult.setOwner((OwnerType) pResult);
          return;
        }
        break;
      }
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }

  }

  /**
   * Owner is mandatory, so the element is complete only in state 1.
   */
  public boolean isFinished() {
    switch(__state) {
      case 1: return true;
      default: return false;
    }
  }

}
