/*
 * Unmarshals a ReferenceType. Start-tag attributes arrive one at a time through addAttribute and
 * are copied onto this.result, with booleans parsed by the handler's datatype converter. The
 * optional DataObjectFormat child is delegated to its own parser and stored when endElement
 * receives the finished object. The state field records whether that child has begun, and it is
 * the only child this handler accepts.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DataObjectFormatType;
import com.sydenor.dsp.model.jaxme.info.ReferenceType;

public class ReferenceTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * 0 until DataObjectFormat starts and 1 afterwards, so a second DataObjectFormat finds state 1
   * and is refused.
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
        // Only an unqualified DataObjectFormat is taken; its parser comes from the manager for
        // DataObjectFormatType and is pushed on the handler at the current level.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "DataObjectFormat".equals(pLocalName)) {
          state = 1;
          jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.DataObjectFormatType.class);
          child = jmManager.getElementS();
          p = jmManager.getHandler();
          p.init(handler, child, "", "DataObjectFormat", handler.getLevel());
          p.setAttributes(pAttributes);
          handler.addElementParser(p);
          return true;
        }
        break;
      case 1:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }
  public boolean isFinished() {
    // Both states count as finished because DataObjectFormat is optional, so a reference may
    // consist of attributes alone.
    switch (state) {
      case 0:
      case 1:
        return true;
    }
    return false;
  }
  public void endElement(String pNamespaceURI, String pLocalName, String pPrefixedName, Object pResult) throws org.xml.sax.SAXException {
    final ReferenceType result = (ReferenceType) this.result;
    switch (state) {
      // Only state 1 can see a child end; state 0 throws because no child was started.
      case 1:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "DataObjectFormat".equals(pLocalName))) {
          result.setDataObjectFormat((DataObjectFormatType) pResult); return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws org.xml.sax.SAXException {
    // A null namespace is normalised to the empty string so that the single equals check below
    // covers both cases.
    if (pNamespaceURI == null) { pNamespaceURI = ""; }
    final ReferenceType result = (ReferenceType) this.result;
    if ("".equals(pNamespaceURI)) {
      if ("URI".equals(pLocalName)) {
        result.setURI(pValue);
        return;
      }
      if ("OutXml".equals(pLocalName)) {
        // parseBoolean converts the attribute text, e.g. "true" sets outXml to true; an attribute
        // missing from the tag leaves its primitive field at the default false.
        result.setOutXml(getHandler().getDatatypeConverter().parseBoolean(pValue));
        return;
      }
      if ("InSignature".equals(pLocalName)) {
        result.setInSignature(getHandler().getDatatypeConverter().parseBoolean(pValue));
        return;
      }
      if ("Enveloped".equals(pLocalName)) {
        result.setEnveloped(getHandler().getDatatypeConverter().parseBoolean(pValue));
        return;
      }
      if ("SignedProperties".equals(pLocalName)) {
        result.setSignedProperties(getHandler().getDatatypeConverter().parseBoolean(pValue));
        return;
      }
      if ("VerificationStatus".equals(pLocalName)) {
        result.setVerificationStatus(pValue);
        return;
      }
    }
    // Unmatched names, and any attribute in a non-empty namespace, are passed on to the
    // superclass.
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
  }
}
