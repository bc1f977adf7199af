/*
 * Rebuilds a basic info object from SAX events, appending each unqualified Info child to the
 * result's list. Every Info element gets a new child object and parser from the InfoType manager,
 * and that parser is registered with the shared unmarshaller handler. endElement appends the
 * child's result when it ends. The state field only marks whether any Info has started.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.BasicInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BasicInfoTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the first Info, then 1 for the rest of the element.
   */
  private int state;

  public boolean startElement(String pNamespace, String pLocalName,
      String pPrefixedName, Attributes pAttrs) throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (state) {
      case 0:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "Info".equals(pLocalName)) {
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "Info", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
	        }
      // With no break after case 0, a non-matching element in state 0 falls into this same test,
      // fails again and returns false.
      case 1:
        if ((pNamespace == null || pNamespace.length()==0)  &&  "Info".equals(pLocalName)) {
          state = 1;
          JMManager jmManager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoType.class);
          Object jmChild = jmManager.getElementS();
          JMSAXElementParser jmParser = jmManager.getHandler();
          jmParser.init(handler, jmChild, "", "Info", handler.getLevel());
          jmParser.setAttributes(pAttrs);
          handler.addElementParser(jmParser);
          return true;
			        }

        break;

      default:
        throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pNamespace, String pLocalName,
      String pPrefixedName, Object pResult)
      throws SAXException {
    BasicInfoType result = (BasicInfoType) super.result;
    switch (state) {
      case 1:
        // Results are appended in document order; a null namespace skips the name comparison.
        if (pNamespace == null || (pNamespace.length()==0  &&  "Info".equals(pLocalName))) {
          result.getInfo().add(pResult);
          return;
        }
        break;
      // An end event in state 0 throws, since no Info child has started.
      default:
        throw new IllegalStateException("Illegal state: " + state);
    }
  }

  /**
   * Zero Info children also counts as finished, unlike the access policy rule handler, which needs
   * at least one action.
   */
  public boolean isFinished() {
    switch (state) {
      case 0:
      case 1:
        return true;
    }
    return false;
  }
}
