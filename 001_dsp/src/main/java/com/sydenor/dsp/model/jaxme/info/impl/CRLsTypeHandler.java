/*
 * Unmarshals a CRLs container. Each unqualified CRL start element gets a new target object and the
 * child parser registered for CRLType, and that parser is pushed onto the unmarshaller handler so
 * the nested events go to it. When the CRL element ends, endElement appends the filled object to
 * the result's CRL list. State only records whether a CRL has been seen, so any number of CRL
 * children is accepted.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CRLType;
import com.sydenor.dsp.model.jaxme.info.CRLsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CRLsTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the first CRL child, 1 from then on; both states accept further CRL elements.
   */
  private int state;

  public boolean startElement(String pURI, String pLocalName, String pQName,
      Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        // Elements that have a namespace or are not named CRL are declined by returning false.
        if (!(pURI == null || pURI.length() == 0) || !"CRL".equals(pLocalName)) {
          break;
        }
        state = 1;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
            .getManagerS(CRLType.class);
        // The manager supplies both the object to fill and its parser; init binds them at the
        // current nesting level before the parser is registered with the handler.
        Object child = manager.getElementS();
        JMSAXElementParser parser = manager.getHandler();
        parser.init(handler, child, "", "CRL", handler.getLevel());
        parser.setAttributes(pAttrs);
        handler.addElementParser(parser);
        return true;
      case 1:
        if (!(pURI == null || pURI.length() == 0) || !"CRL".equals(pLocalName)) {
          break;
        }
        state = 1;
        manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
            .getManagerS(CRLType.class);
        child = manager.getElementS();
        parser = manager.getHandler();
        parser.init(handler, child, "", "CRL", handler.getLevel());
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
    CRLsType result = (CRLsType) this.result;
    switch (state) {
      case 1:
        // A non-null URI must be empty and the name must be CRL, otherwise the end event is
        // skipped. pChild is the object the child parser filled. An end event before any CRL start
        // reaches the default branch and throws.
        if (pURI != null && (pURI.length() != 0 || !"CRL".equals(pLocalName))) {
          return;
        }
        result.getCRL().add(pChild);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Both states count as complete, so an empty CRLs element is accepted.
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
