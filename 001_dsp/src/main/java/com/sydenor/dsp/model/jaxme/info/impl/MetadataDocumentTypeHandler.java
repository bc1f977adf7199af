/*
 * Parses a metadata document element whose three text children, name, type and value, must appear
 * in exactly that order. Each accepted child is handed to the unmarshaller's simple atomic state.
 * When it ends, the collected text is stored through the setter chosen by the current state.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataDocumentType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetadataDocumentTypeHandler extends JMSAXElementParser {
  /**
   * Counts the children read so far, from 0 to 3. The count also selects the setter in endElement.
   */
  private int state;

  /**
   * <p>Advances the parser state for the expected child element;
   * returns false for an unexpected element.</p>
   */
  
  public boolean startElement(final String uri, final String localName,
      final String name, final Attributes atts) throws SAXException {
    final JMUnmarshallerHandlerImpl h = getHandler();
    switch (state) {
    case 0:
      // Only name is accepted first; starting with type or value returns false.
      if ((uri == null  ||  uri.length() == 0)  &&  "name".equals(localName)) {
        state = 1;
        h.addSimpleAtomicState();
        return true;
      } else { 
        return false;
      }
    case 1:
      if ((uri == null  ||  uri.length() == 0)  &&  "type".equals(localName)) {
        state = 2;
        h.addSimpleAtomicState();
        return true;
      } else { 
        return false;
      }
    case 2:
      if ((uri == null  ||  uri.length() == 0)  &&  "value".equals(localName)) {
        state = 3;
        h.addSimpleAtomicState();
        return true;
      } else { 
        return false;
      }
    // After value no further child is accepted.
    case 3:
      return false;
    default:
      throw new IllegalStateException("Invalid state: " + state);
    }
  }

  /**
   * <p>Stores the value of the finished child element in the result bean.</p>
   */
  
  public void endElement(final String uri, final String localName,
      final String name, Object result) throws SAXException {
    MetadataDocumentType bean = (MetadataDocumentType) this.result;
    switch (state) {
    case 1:
      if (uri == null  ||  (uri.length() == 0  &&  "name".equals(localName))) {
        bean.setName((java.lang.String) result);
        return;
      }
      break;
    case 2:
      if (uri == null  ||  (uri.length() == 0  &&  "type".equals(localName))) {
        bean.setType((java.lang.String) result);
        return;
      }
      break;
    case 3:
      if (uri == null  ||  (uri.length() == 0  &&  "value".equals(localName))) {
        bean.setValue((java.lang.String) result);
        return;
      }
      break;
    default:
      throw new IllegalStateException("Illegal state: " + state);
    }
  }

  
  /**
   * Finished only in state 3, so all three children are required. For example, name and type alone
   * leave the state at 2, which is unfinished.
   */
  public boolean isFinished() {
    switch (state) {
    case 0:
      return false;
    case 1:
      return false;
    case 2:
      return false;
    case 3:
      return true;
    default:
      return false;
    }
  }
}
