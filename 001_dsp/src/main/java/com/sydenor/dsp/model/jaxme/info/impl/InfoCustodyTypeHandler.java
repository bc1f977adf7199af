/*
 * Unmarshals an InfoCustodyType element. addAttribute stores the generationDate attribute. Each
 * unqualified InfoDocument child is parsed by a pushed sub-parser, and endElement appends that
 * sub-parser's result to the object's list. The state moves from 0 to 1 on the first InfoDocument
 * and stays there, so any number may follow. isFinished accepts the element only in state 1, which
 * means at least one InfoDocument is required.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoCustodyType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfoCustodyTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the first InfoDocument, 1 from then on.
   */
  private int state;
  @Override
  public void addAttribute( String pNamespace, String pLocalName, String pValue)
      throws SAXException {
    if (pNamespace == null) {
      pNamespace = "";
    }
    final InfoCustodyType object = (InfoCustodyType) result;
    // Both checks are needed: a generationDate attribute in another namespace is passed on to the
    // superclass.
    if ("".equals(pNamespace) && "generationDate".equals(pLocalName)) {
        object.setGenerationDate(pValue);
        return;
    }
    super.addAttribute(pNamespace, pLocalName, pValue);
  }

  public boolean startElement( String pNamespace, String pLocalName, String pQName,
      Attributes pAtts) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespace == null || pNamespace.length() == 0) && "InfoDocument".equals(pLocalName)) {
          state = 1;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.InfoDocumentType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "InfoDocument", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        return false;
      case 1:
        if ((pNamespace == null || pNamespace.length() == 0) && "InfoDocument".equals(pLocalName)) {
          // Staying in state 1 lets InfoDocument repeat without limit.
          state = 1;
          final JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.InfoDocumentType.class);
          final Object _result = manager.getElementS();
          final JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, _result, "", "InfoDocument", handler.getLevel());
          _handler.setAttributes(pAtts);
          handler.addElementParser(_handler);
          return true;
        }
        return false;
      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
  }

  public void endElement( String pNamespace,
                          String pLocalName,
                          String pQName,
                          Object pResult)
      throws SAXException {
    final InfoCustodyType object = (InfoCustodyType) result;
    switch (state) {
      case 1:
        if (pNamespace == null || (pNamespace.length() == 0 && "InfoDocument".equals(pLocalName))) {
          // Appending keeps the documents in input order, which the driver reproduces when
          // marshalling.
          object.getInfoDocument().add(pResult);
          return;
        }
        break;
      default:
        // In state 0 no child has started, so an end callback there throws.
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  public boolean isFinished() {
    switch (state) {
      // State 0 reports unfinished, which is what makes at least one InfoDocument mandatory.
      case 1:
        return true;
      default:
        return false;
    }
  }
}
