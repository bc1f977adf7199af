/*
 * Parses a CustodyUserType from four simple child elements, id, rol, domain and local_user_id,
 * that must appear in exactly that order with no namespace. startElement accepts only the child
 * expected next, bumps the state counter and registers a simple atomic state so the element's text
 * is gathered as a string. endElement uses the same counter to decide which setter receives that
 * string. If a child is skipped, for instance rol following id directly with domain missing, state
 * stays 1 when domain's successor arrives and the element is refused, so isFinished never reaches
 * true.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CustodyUserType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CustodyUserTypeHandler
    extends JMSAXElementParser {
  public CustodyUserTypeHandler() {
  }

  /**
   * Number of children started so far, from 0 up to 4. Each case of startElement only moves it
   * forward by one.
   */
  private int state;

  /** Start a new child element.
   */
  public boolean startElement(String pNamespaceURI,
                              String pLocalName,
                              String pQName,
                              Attributes pAttrs)
      throws SAXException {
    JMUnmarshallerHandlerImpl _pHandler = getHandler();
    switch(state) {
      case 0: {
        // A namespaced element or any name other than id leaves the state unchanged and makes the
        // method return false.
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"id".equals(pLocalName)) break;
        state = 1;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      case 1: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"rol".equals(pLocalName)) break;
        state = 2;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      case 2: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"domain".equals(pLocalName)) break;
        state = 3;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      case 3: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"local_user_id".equals(pLocalName)) break;
        state = 4;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      // All four children are done, and nothing more is accepted.
      case 4: break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  /** End an element
   */
  public void endElement(String pNamespaceURI,
                         String pLocalName,
                         String pQName,
                         Object pResult)
      throws SAXException {
    CustodyUserType _pObj = (CustodyUserType) result;
    // State 1 means id was the last child to start, so its string goes to setId. The other cases
    // follow the same pattern.
    switch(state) {
      case 1: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"id".equals(pLocalName))) break;
        _pObj.setId((String) pResult);
        return;
      }
      case 2: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"rol".equals(pLocalName))) break;
        _pObj.setRol((String) pResult);
        return;
      }
      case 3: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"domain".equals(pLocalName))) break;
        _pObj.setDomain((String) pResult);
        return;
      }
      case 4: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"local_user_id".equals(pLocalName))) break;
        _pObj.setLocalUserId((String) pResult);
        return;
      }
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /** Returns whether the parser has finished its job. May be
   * used by an unmarshaller controller to determine,
   * whether this class has finished, or whether further
   * elements need to be processed by subclasses.
   */
  public boolean isFinished() {
    switch(state) {
      case 4: return true;
      default: return false;
    }
  }

}
