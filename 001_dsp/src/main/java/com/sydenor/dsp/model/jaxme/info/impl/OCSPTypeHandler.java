/*
 * Unmarshals an OCSP element: addAttribute copies its attributes into the result object's string
 * fields, and startElement and endElement read its single optional Base64BinaryData child as text.
 * parseState goes from 0 to 1 when that child starts, and endElement then stores the child's text.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OCSPType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OCSPTypeHandler extends JMSAXElementParser {
  private int parseState = 0;

  @Override
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    // A null namespace is treated as empty so the attribute names below match in either case.
    String uri = pNamespaceURI == null? "" : pNamespaceURI;
    OCSPType obj = (OCSPType) result;

    if ("".equals(uri)) {
      if  ("CheckedCertificate".equals(pLocalName))  {
        obj.setCheckedCertificate(pValue);
      return;
    } else if  ("CheckedSerialNumber".equals(pLocalName))  {
        obj.setCheckedSerialNumber(pValue);
        return;
      } else if  ("NextUpdate".equals(pLocalName))  {
        obj.setNextUpdate(pValue);
        return;
      } else if  ("OCSPSignerDN".equals(pLocalName))  {
        obj.setOCSPSignerDN(pValue);
        return;
      } else if  ("ProducedAt".equals(pLocalName))  {
        obj.setProducedAt(pValue);
        return;
      } else if  ("SHA1FingerPrint".equals(pLocalName))  {
        obj.setSHA1FingerPrint(pValue);
        return;
      } else if  ("Source".equals(pLocalName))  {
        obj.setSource(pValue);
        return;
      } else if  ("ThisUpdate".equals(pLocalName))  {
        obj.setThisUpdate(pValue);
        return;
      } else if  ("ReferenceDate".equals(pLocalName))  {
          obj.setReferenceDate(pValue);
          return;
        }
      }
    // Attributes in another namespace or with an unknown name are passed to the base class instead
    // of being stored.
    super.addAttribute(uri, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl contentHandler = getHandler();

    switch(parseState) {
      case 0: 
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "Base64BinaryData".equals(pLocalName)) {
          parseState = 1;
          contentHandler.addSimpleAtomicState();
          return true;
        }
        break;
      // A second Base64BinaryData, or any element after the first, is not accepted.
      case 1: 
        break;
      default: 
        throw new IllegalStateException("Invalid state: " + parseState);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQualifiedName, Object pResult) throws SAXException {
    OCSPType obj = (OCSPType) result;
    switch(parseState) {
      case 1: 
        // Ends of namespaced or differently named elements are ignored; otherwise pResult is the
        // element's text.
        if (pNamespaceURI != null  &&  (pNamespaceURI.length() != 0  ||  !"Base64BinaryData".equals(pLocalName))) {
          return;
        }
        obj.setBase64BinaryData( (String) pResult);
        return;
      default: 
        throw new IllegalStateException("Illegal state: " + parseState);
    }
  }

  public boolean isFinished() {
    switch(parseState) {
      // Both states count as complete, so the element may have no Base64BinaryData child at all.
      case 0: 
      case 1: 
        return true;
      default: 
        return false;
    }
  }
}
