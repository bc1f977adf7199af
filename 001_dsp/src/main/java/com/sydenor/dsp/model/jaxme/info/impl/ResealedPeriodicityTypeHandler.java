/*
 * Parses a ResealedPeriodicityType from three text-only children that must occur as years, months,
 * days. Each accepted startElement moves the state forward by one and asks the handler for a
 * simple atomic state. The matching endElement passes the collected String to the setter chosen by
 * the current state.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;

public class ResealedPeriodicityTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * 0 before years and 3 after days; it never moves backwards.
   */
  private int state;
  // Start element handler.
  public boolean startElement(String pNamespaceURI, String pLocalName, String pPrefixedName, org.xml.sax.Attributes pAttributes) throws org.xml.sax.SAXException {
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "years".equals(pLocalName)) {
          state = 1;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 1:
        // months is accepted only from state 1, so a document that begins with months is refused
        // at state 0.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "months".equals(pLocalName)) {
          state = 2;
          handler.addSimpleAtomicState();
          return true;
        }
        break;
      case 2:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "days".equals(pLocalName)) {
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
    // All three children are required: a periodicity with only years and months ends at state 2
    // and is not finished.
    switch (state) {
      case 3:
        return true;
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pPrefixedName, Object pResult) throws org.xml.sax.SAXException {
    final ResealedPeriodicityType result = (ResealedPeriodicityType) this.result;
    // There is no state 0 case, so endElement before any accepted child throws
    // IllegalStateException.
    switch (state) {
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "years".equals(pLocalName))) {
          result.setYears((String) pResult); return;
        }
        break;
      case 2:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "months".equals(pLocalName))) {
          result.setMonths((String) pResult); return;
        }
        break;
      case 3:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "days".equals(pLocalName))) {
          result.setDays((String) pResult); return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }
}
