/*
 * Unmarshals one CRL element from SAX events into the CRLType held in the inherited result field.
 * Attributes without a namespace are copied onto the matching setters. CRLNumber is converted to a
 * long through the handler's datatype converter, and unknown attributes go to the superclass. The
 * only child element claimed is an unqualified Base64BinaryData, and only once: startElement moves
 * state from 0 to 1 and pushes a simple atomic state, then endElement stores the collected text as
 * a String.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CRLTypeHandler extends JMSAXElementParser {
  /**
   * 0 until a Base64BinaryData child has been started, 1 afterwards; this class assigns no other
   * value.
   */
  private int state;

  @Override
  public void addAttribute(String pURI, String pLocalName, String pData)
      throws SAXException {
    // A null namespace is treated like the empty one, so both forms match the unqualified
    // attribute names below.
    if (pURI == null) {
      pURI = "";
    }
    CRLType result = (CRLType) this.result;
    if ("".equals(pURI)) {
      if ("CRLNumber".equals(pLocalName)) {
        // A value that isn't a valid long, such as "12a", is reported through parseConversionEvent
        // instead of being thrown, and the CRL number keeps its earlier value.
        try {
          result.setCRLNumber(
              getHandler().getDatatypeConverter().parseLong(pData));
        } catch (Exception e) {
          getHandler().parseConversionEvent(
              "Failed to convert value of @CRLNumber: " + pData, e);
        }
        return;
      }
      if ("ReferenceDate".equals(pLocalName)) {
        result.setReferenceDate(pData);
        return;
      }
      if ("CheckedCertificate".equals(pLocalName)) {
        result.setCheckedCertificate(pData);
        return;
      }
      if ("CheckedSerialNumber".equals(pLocalName)) {
        result.setCheckedSerialNumber(pData);
        return;
      }
      if ("IssuerDN".equals(pLocalName)) {
        result.setIssuerDN(pData);
        return;
      }
      if ("NotAfter".equals(pLocalName)) {
        result.setNotAfter(pData);
        return;
      }
      if ("NotBefore".equals(pLocalName)) {
        result.setNotBefore(pData);
        return;
      }
      if ("SHA1FingerPrint".equals(pLocalName)) {
        result.setSHA1FingerPrint(pData);
        return;
      }
      if ("Source".equals(pLocalName)) {
        result.setSource(pData);
        return;
      }
    }
    // Attributes in another namespace, or with a name not listed above, fall through to the
    // superclass.
    super.addAttribute(pURI, pLocalName, pData);
  }

  public boolean startElement(String pURI, String pLocalName, String pQName,
      Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    // In state 0 only an unqualified Base64BinaryData start is claimed. Any other element, and any
    // element once state is 1, makes the method return false.
    switch (state) {
      case 0:
        if (!(pURI == null || pURI.length() == 0)
            || !"Base64BinaryData".equals(pLocalName)) {
          break;
        }
        state = 1;
        // Tells the handler to collect the element's text as one atomic value, which later arrives
        // as pChild in endElement.
        handler.addSimpleAtomicState();
        return true;
      case 1:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName,
      Object pChild) throws SAXException {
    CRLType result = (CRLType) this.result;
    switch (state) {
      case 1:
        // With a non-null URI, the end event is ignored unless it is the unqualified
        // Base64BinaryData; a null URI goes straight to the setter. An end event while state is
        // still 0 reaches the default branch and throws.
        if (pURI != null && (pURI.length() != 0
            || !"Base64BinaryData".equals(pLocalName))) {
          return;
        }
        result.setBase64BinaryData((String) pChild);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Both states count as complete, so a CRL element without a Base64BinaryData child is accepted
   * as well.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
      case 1:
        return true;
      default:
        return false;
    }
  }
}
