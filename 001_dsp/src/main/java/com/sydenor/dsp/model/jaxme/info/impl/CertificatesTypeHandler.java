/*
 * Unmarshals a Certificates container. Each unqualified Certificate start gets a new target object
 * and the parser registered for CertificateType, and that parser is pushed onto the unmarshaller
 * handler to take the nested events. When the Certificate element ends, endElement appends the
 * filled object to the result's certificate list. Any number of Certificate children is accepted.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertificateType;
import com.sydenor.dsp.model.jaxme.info.CertificatesType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CertificatesTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the first Certificate child, 1 from then on; both states accept more Certificate
   * elements.
   */
  private int state;

  public boolean startElement(String pURI, String pLocalName, String pQName,
      Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        // Namespaced elements, and elements not named Certificate, are declined by returning
        // false.
        if (!(pURI == null || pURI.length() == 0)
            || !"Certificate".equals(pLocalName)) {
          break;
        }
        state = 1;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
            .getManagerS(CertificateType.class);
        Object child = manager.getElementS();
        JMSAXElementParser parser = manager.getHandler();
        // init binds the new parser to the object it fills, the element name and the current
        // nesting level before the handler starts routing events to it.
        parser.init(handler, child, "", "Certificate", handler.getLevel());
        parser.setAttributes(pAttrs);
        handler.addElementParser(parser);
        return true;
      case 1:
        if (!(pURI == null || pURI.length() == 0)
            || !"Certificate".equals(pLocalName)) {
          break;
        }
        state = 1;
        manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
            .getManagerS(CertificateType.class);
        child = manager.getElementS();
        parser = manager.getHandler();
        parser.init(handler, child, "", "Certificate", handler.getLevel());
        parser.setAttributes(pAttrs);
        handler.addElementParser(parser);
        return true;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  public void endElement(String pURI, String pLocalName, String pQName,
      Object pChild) throws SAXException {
    CertificatesType result = (CertificatesType) this.result;
    switch (state) {
      case 1:
        // A non-null URI must be empty and the name must be Certificate, otherwise the event is
        // skipped. An end event before any Certificate start reaches the default branch and
        // throws.
        if (pURI != null && (pURI.length() != 0
            || !"Certificate".equals(pLocalName))) {
          return;
        }
        result.getCertificate().add(pChild);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Both states count as complete, so an empty Certificates element is accepted.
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
