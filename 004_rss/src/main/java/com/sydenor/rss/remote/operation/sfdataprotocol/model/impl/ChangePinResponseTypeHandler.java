/*
 * Rebuilds a ChangePinResponseType from SAX events in the same order ChangePinResponseTypeDriver
 * writes it: a version attribute, then owner, result and zero or more sfda elements. __state
 * records the last child accepted. startElement advances it and pushes a child parser or a text
 * collector onto the shared handler, and endElement uses the same state to store the finished
 * value. For example owner, result, sfda, sfda gives states 1, 2, 3, 3.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChangePinResponseTypeHandler extends JMSAXElementParser {
  // Index of the last child element accepted in the expected sequence
  private int __state;
  public void addAttribute(String pURIArg, String localName, String pValue)
      throws SAXException {
    // A null namespace counts as empty, so only the unqualified version attribute is taken here;
    // other attributes go to the base class.
    String pURI = pURIArg == null ? "" : pURIArg;
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType theResult = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType)result;
    if ("".equals(pURI)) {
      if ("version".equals(localName)) {
        try {
          // A value that is not a valid short is reported via parseConversionEvent and leaves the
          // version unchanged.
          theResult.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
        }
        return;
      }
    }
    super.addAttribute(pURI, localName, pValue);
  }
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr)
      throws org.xml.sax.SAXException {
    JMUnmarshallerHandlerImpl hdl = getHandler();
    switch (__state) {
      case 0:
        // Owner is required first; any other element in state 0 is refused by returning false.
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "owner".equals(pLocalName)) {
          __state = 1; {
            JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class);
            Object result = mgr.getElementS();
            JMSAXElementParser p = mgr.getHandler();
            p.init(hdl, result, "", "owner", hdl.getLevel());
            p.setAttributes(pAttr);
            hdl.addElementParser(p);
          }
          return true;
        }
        return false;
      case 1:
        // Result must follow owner directly and is read as plain text, which arrives later in
        // endElement as a String.
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "result".equals(pLocalName)) {
          __state = 2;
          hdl.addSimpleAtomicState();
          return true;
        }
        return false;
      case 2:
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "sfda".equals(pLocalName)) {
          __state = 3; {
            JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType.class);
            Object result = mgr.getElementS();
            JMSAXElementParser p = mgr.getHandler();
            p.init(hdl, result, "", "sfda", hdl.getLevel());
            p.setAttributes(pAttr);
            hdl.addElementParser(p);
          }
          return true;
        }
        return false;
      case 3:
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "sfda".equals(pLocalName)) {
          // Further sfda elements keep the state at 3, so the list may grow to any length.
          __state = 3; {
            JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType.class);
            Object result = mgr.getElementS();
            JMSAXElementParser p = mgr.getHandler();
            p.init(hdl, result, "", "sfda", hdl.getLevel());
            p.setAttributes(pAttr);
            hdl.addElementParser(p);
          }
          return true;
        }
        return false;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult)
      throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType) result;
    // Each case matches the child that the last startElement accepted, because nested content is
    // handled by the pushed child parser and does not change __state here.
    switch (__state) {
      case 1:
        if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "owner".equals(pLocalName))) {
          v.setOwner((com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) pResult);
          return;
        }
        break;
      case 2:
        if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "result".equals(pLocalName))) {
          v.setResult((String) pResult);
          return;
        }
        break;
      case 3:
        if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "sfda".equals(pLocalName))) {
          // Sfda results are appended to the object's list in arrival order.
          v.getSfda().add(pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  /**
   * Finished once result has been read; sfda entries are optional, so both 2 and 3 count as
   * complete, while stopping after owner alone does not.
   */
  public boolean isFinished() {
    switch (__state) {
      case 2:
      case 3:
        return true;
      default:
        return false;
    }
  }
}
