/*
 * Parses a GeneralSignatureType as a two-state machine: startElement moves from state 0 to 1 on
 * the first unqualified VRIDictionaryContent and pushes a nested parser for InfoValidationType,
 * endElement stores the object that nested parser built, and isFinished accepts either state, so
 * the child is optional.
 */
package com.sydenor.dsp.module.motor.dv.jaxme.impl;

import com.sydenor.dsp.module.motor.dv.jaxme.GeneralSignatureType;
import com.sydenor.dsp.module.motor.dv.jaxme.InfoValidationType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a GeneralSignatureType: an optional VRIDictionaryContent child parsed by the
 * InfoValidationType handler.
 */
public class GeneralSignatureTypeHandler extends JMSAXElementParser {
  private int state;
  public boolean startElement(String pUri, String pLocalName,
                              String pQName, Attributes pAttrs)
      throws SAXException {
    JMUnmarshallerHandlerImpl handler = getHandler();
    switch(state) {
      case 0:
        // A null or empty namespace counts as unqualified; any other child makes the method return
        // false.
        if ((pUri == null || pUri.length() == 0)  &&  "VRIDictionaryContent".equals(pLocalName)) {
          state = 1;
			// A fresh element object and its handler come from the InfoValidationType manager;
			// init binds them to the shared unmarshaller handler at the current level before the
			// parser is pushed, so the following events go to it until its element closes.
			JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(InfoValidationType.class);
			final Object elem = manager.getElementS();
			final JMSAXElementParser dh = manager.getHandler();
			dh.init(handler, elem, "", "VRIDictionaryContent", handler.getLevel());
			dh.setAttributes(pAttrs);
			handler.addElementParser(dh);
			return true;
        }
        break;
      // Only one VRIDictionaryContent is accepted.
      case 1:
        break;
      default:
        throw new IllegalStateException ("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pUri, String pLocalName,
                         String pQName, Object pResult) throws SAXException {
    GeneralSignatureType result = (GeneralSignatureType) this.result;
    switch(state) {
      case 1:
        if (pUri == null || (pUri.length() == 0  &&  "VRIDictionaryContent".equals(pLocalName))) {
          // pResult is the object the nested parser built; the cast requires it to be an
          // InfoValidationType.
          result.setVRIDictionaryContent((InfoValidationType)pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException ("Illegal state: " + state);
    }
  }
  public boolean isFinished() {
    switch(state) {
      case 0:
      case 1:
        return true;
      default:
        return false;
    }
  }
}
