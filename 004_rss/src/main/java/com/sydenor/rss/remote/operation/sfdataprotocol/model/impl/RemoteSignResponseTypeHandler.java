/*
 * Reads one RemoteSignResponseType element back from SAX events for the JaxMe unmarshaller and
 * fills the object the base class holds in result. addAttribute takes the version attribute.
 * startElement and endElement are then called for each direct child and drive a small state
 * machine in __state that accepts children only in the order owner, datasigned, sign, sfda. Nested
 * owner and sfda elements get their own parsers pushed on the unmarshaller handler, and their
 * finished objects come back through endElement; datasigned and sign are read as text and
 * Base64-decoded. isFinished tells the framework whether the children seen so far make a complete
 * element.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteSignResponseTypeHandler extends JMSAXElementParser {
  /**
   * Records the last child accepted: 0 means none yet, 1 owner, 2 datasigned, 3 sign, and 4 at
   * least one sfda. The state only moves forward, and that is what enforces the child order.
   */
  private int __state;
  public RemoteSignResponseTypeHandler() {
  }
  /**
   * A null namespace is treated the same as the empty one. Only the unqualified version attribute
   * is handled here; any other attribute is passed on to the base class.
   */
  public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
    if (pURI == null) {
      pURI = "";
    }
    final RemoteSignResponseType result = (RemoteSignResponseType) super.result;
    if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
      try {
        // A value that does not parse as a short is reported through parseConversionEvent, and
        // setVersion is not called for it.
        result.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
    } else {
      super.addAttribute(pURI, pLocalName, pValue);
    }
  }
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0: {
        // owner must come first, since state 0 accepts no other child. A fresh OwnerType object
        // and its parser are created, given the current depth and the element's attributes, and
        // pushed so that the nested content is parsed by that parser.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "owner".equals(pLocalName)) {
          __state = 1;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
          Object result = manager.getElementS();
          JMSAXElementParser jmHandler = manager.getHandler();
          jmHandler.init(handler, result, "", "owner", handler.getLevel());
          jmHandler.setAttributes(pAttr);
          handler.addElementParser(jmHandler);
          return true;
        }
        break;
      } case 1: {
        // After owner, each of datasigned, sign and sfda is optional, so any of them may follow
        // state 1. datasigned and sign are simple text, which the handler collects as one atomic
        // value.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "datasigned".equals(pLocalName)) {
          __state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sign".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfda".equals(pLocalName)) {
          __state = 4;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignResponseType.class);
          Object result = manager.getElementS();
          JMSAXElementParser jmHandler = manager.getHandler();
          jmHandler.init(handler, result, "", "sfda", handler.getLevel());
          jmHandler.setAttributes(pAttr);
          handler.addElementParser(jmHandler);
          return true;
        }
        break;
      } case 2: {
        // Once datasigned has been seen, only sign or sfda may follow, and a second datasigned is
        // refused.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sign".equals(pLocalName)) {
          __state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfda".equals(pLocalName)) {
          __state = 4;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignResponseType.class);
          Object result = manager.getElementS();
          JMSAXElementParser jmHandler = manager.getHandler();
          jmHandler.init(handler, result, "", "sfda", handler.getLevel());
          jmHandler.setAttributes(pAttr);
          handler.addElementParser(jmHandler);
          return true;
        }
        break;
      } case 3: {
        // After sign, only sfda entries remain.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfda".equals(pLocalName)) {
          __state = 4;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignResponseType.class);
          Object result = manager.getElementS();
          JMSAXElementParser jmHandler = manager.getHandler();
          jmHandler.init(handler, result, "", "sfda", handler.getLevel());
          jmHandler.setAttributes(pAttr);
          handler.addElementParser(jmHandler);
          return true;
        }
        break;
      } case 4: {
        // State 4 loops back to itself, so any number of sfda elements may follow, each with its
        // own new SfdaSignResponseType object and parser.
        if ((pNamespaceURI == null || pNamespaceURI.length()==0)  &&  "sfda".equals(pLocalName)) {
          __state = 4;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaSignResponseType.class);
          Object result = manager.getElementS();
          JMSAXElementParser jmHandler = manager.getHandler();
          jmHandler.init(handler, result, "", "sfda", handler.getLevel());
          jmHandler.setAttributes(pAttr);
          handler.addElementParser(jmHandler);
          return true;
        }
        break;
      }
      default: throw new IllegalStateException("Invalid state: " + __state);
    }
    // Returning false tells the caller that this child was not accepted in the current state, for
    // example sign before owner or datasigned after sign.
    return false;
  }
  /**
   * Called when a child accepted by startElement closes. __state still names that child, which
   * picks the setter for pResult, either the nested object or the collected text.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    final RemoteSignResponseType result = (RemoteSignResponseType) super.result;
    switch(__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "owner".equals(pLocalName))) {
          result.setOwner((OwnerType) pResult);
          return;
        }
        break;
      }
      case 2: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "datasigned".equals(pLocalName))) {
          try {
            // Text that fails Base64 decoding is reported through parseConversionEvent, and
            // setDatasigned is not called; sign below works the same way.
            result.setDatasigned(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
          } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of datasigned: " + pResult, e);
          }
          return;
        }
        break;
      }
      case 3: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "sign".equals(pLocalName))) {
          try {
            result.setSign(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
          } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of sign: " + pResult, e);
          }
          return;
        }
        break;
      }
      case 4: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length()==0  &&  "sfda".equals(pLocalName))) {
          // Each closed sfda is appended to the live list returned by getSfda, so entries keep
          // their document order.
          result.getSfda().add(pResult);
          return;
        }
        break;
      }
      default: throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  /**
   * Every state from 1 up counts as complete, so the element needs its owner and nothing else;
   * state 0, where no owner has been read, is incomplete.
   */
  public boolean isFinished() {
    switch(__state) {
      case 1: return true;
      case 2: return true;
      case 3: return true;
      case 4: return true;
      default: return false;
    }
  }
}
