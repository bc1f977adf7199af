/*
 * Rebuilds a CredentialType from the child elements id, type and description, which must arrive in
 * that order and in no namespace. The state field counts how many of them have started.
 * startElement advances it and asks the unmarshaller handler to collect the element's text.
 * endElement then hands that text to the setter chosen by the current state. For example, after
 * <id>a</id><type>b</type> the state is 2, id is "a" and type is "b", and isFinished stays false
 * until description starts and moves state to 3.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CredentialTypeHandler
    extends JMSAXElementParser {
  public CredentialTypeHandler() {
  }

  /**
   * Starts at 0 before id and becomes 1, 2 and 3 as id, type and description start; it never goes
   * back.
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
        // Only id is accepted first. Any other name, or a non-empty namespace, breaks out of the
        // switch, so the method returns false and the element is not taken here.
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"id".equals(pLocalName)) break;
        state = 1;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      case 1: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"type".equals(pLocalName)) break;
        state = 2;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      case 2: {
        if ((pNamespaceURI!=null  &&  pNamespaceURI.length()!=0)  ||  !"description".equals(pLocalName)) break;
        state = 3;
        _pHandler.addSimpleAtomicState();
        return true;
      }
      // All three children have been seen, so every further element is refused.
      case 3: break;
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
    CredentialType _pObj = (CredentialType) result;
    // The value set by the matching startElement picks the setter that gets the collected string,
    // so state 0 has no case here and throws.
    switch(state) {
      case 1: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"id".equals(pLocalName))) break;
        _pObj.setId((String) pResult);
        return;
      }
      case 2: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"type".equals(pLocalName))) break;
        _pObj.setType((String) pResult);
        return;
      }
      case 3: {
        if (pNamespaceURI!=null  &&  (pNamespaceURI.length()!=0  ||  !"description".equals(pLocalName))) break;
        _pObj.setDescription((String) pResult);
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
      case 3: return true;
      default: return false;
    }
  }

}
