/*
 * Parses a ResealedPolicyInfoHistoryType containing any number of resealed children. Each resealed
 * start creates a fresh ResealedType parser from its manager and pushes it on the shared handler.
 * When that child ends, endElement appends the finished object to the list returned by
 * getResealed, which keeps document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoHistoryType;

public class ResealedPolicyInfoHistoryTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * 0 before the first resealed and 1 once one has been seen; further resealed elements keep it at
   * 1.
   */
  private int state;
  // Start element handler.
  public boolean startElement(String pNamespaceURI, String pLocalName, String pPrefixedName, org.xml.sax.Attributes pAttributes) throws org.xml.sax.SAXException {
    Object child;
    org.apache.ws.jaxme.JMManager jmManager;
    org.apache.ws.jaxme.impl.JMSAXElementParser p;
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "resealed".equals(pLocalName)) {
          state = 1;
          jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.ResealedType.class);
          child = jmManager.getElementS();
          p = jmManager.getHandler();
          p.init(handler, child, "", "resealed", handler.getLevel());
          p.setAttributes(pAttributes);
          handler.addElementParser(p);
          return true;
        }
        break;
      case 1:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "resealed".equals(pLocalName)) {
          // Staying at 1 lets the element repeat without bound, e.g. three resealed children mean
          // three startElement calls here and three appends in endElement.
          state = 1;
          jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.ResealedType.class);
          child = jmManager.getElementS();
          p = jmManager.getHandler();
          p.init(handler, child, "", "resealed", handler.getLevel());
          p.setAttributes(pAttributes);
          handler.addElementParser(p);
          return true;
        }
        break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }
  public boolean isFinished() {
    switch (state) {
      // Zero children also counts as complete, so an empty history is accepted.
      case 0:
      case 1:
        return true;
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pPrefixedName, Object pResult) throws org.xml.sax.SAXException {
    final ResealedPolicyInfoHistoryType result = (ResealedPolicyInfoHistoryType) this.result;
    switch (state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "resealed".equals(pLocalName))) {
          // The list is appended to in place, so entries accumulate rather than replacing one
          // another.
          result.getResealed().add(pResult); return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }
}
