/*
 * Reads a RepositoryInfoType whose three text-only children must appear in order:
 * repository_description, repository_type, id. startElement advances the state for each child and
 * asks the handler for a simple atomic state instead of creating a child parser. endElement then
 * uses the same state to decide which setter receives the resulting String.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.RepositoryInfoType;

public class RepositoryInfoTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * Counts children begun, from 0 to 3; a child that is out of order or repeated returns false
   * without changing state.
   */
  private int state;
  // Start element handler.
  public boolean startElement(String pNamespaceURI, String pLocalName, String pPrefixedName, org.xml.sax.Attributes pAttributes) throws org.xml.sax.SAXException {
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "repository_description".equals(pLocalName)) {
          state = 1;
          // No child parser is created here; the String that later arrives in endElement comes
          // from the simple atomic state registered on the handler.
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 1:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "repository_type".equals(pLocalName)) {
          state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 2:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "id".equals(pLocalName)) {
          state = 3;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 3:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }
  public boolean isFinished() {
    // Only state 3 is finished, so all three children are required; input that stops after
    // repository_type leaves the element incomplete.
    switch (state) {
      case 3:
        return true;
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pPrefixedName, Object pResult) throws org.xml.sax.SAXException {
    final RepositoryInfoType result = (RepositoryInfoType) this.result;
    // The state set by the matching startElement identifies the child, e.g. state 2 means
    // repository_type has just ended, so pResult goes to setRepositoryType.
    switch (state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "repository_description".equals(pLocalName))) {
          result.setRepositoryDescription((String) pResult); return;
        }
        break;
      case 2:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "repository_type".equals(pLocalName))) {
          result.setRepositoryType((String) pResult); return;
        }
        break;
      case 3:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "id".equals(pLocalName))) {
          result.setId((String) pResult); return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }
}
