/*
 * Parses a sequence of metadata child elements into the list of a MetadataConditionValuesType
 * bean. Each metadata child with no namespace gets a new MetadataType element and its own parser,
 * pushed onto the unmarshaller. When that child ends, its result is appended to the bean's list.
 * State 0 means no child has been read yet and state 1 means at least one has.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;
import com.sydenor.dsp.model.jaxme.info.MetadataType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetadataConditionValuesTypeHandler extends JMSAXElementParser {
  /**
   * Only 0 and 1 are used; later children keep the state at 1 instead of advancing.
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
      if ((uri == null  ||  uri.length() == 0)  &&  "metadata".equals(localName)) {
        state = 1;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(MetadataType.class);
        Object obj = manager.getElementS();
        JMSAXElementParser jmHandler = manager.getHandler();
        jmHandler.init(h, obj, "", "metadata", h.getLevel());
        jmHandler.setAttributes(atts);
        h.addElementParser(jmHandler);
        return true;
      } else { 
        return false;
      }
    case 1:
      // Repeats are unbounded. Three metadata children produce three appends in document order.
      if ((uri == null  ||  uri.length() == 0)  &&  "metadata".equals(localName)) {
        state = 1;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(MetadataType.class);
        Object obj = manager.getElementS();
        JMSAXElementParser jmHandler = manager.getHandler();
        jmHandler.init(h, obj, "", "metadata", h.getLevel());
        jmHandler.setAttributes(atts);
        h.addElementParser(jmHandler);
        return true;
      } else { 
        return false;
      }
    default:
      throw new IllegalStateException("Invalid state: " + state);
    }
  }

  /**
   * <p>Adds the finished child element to the result bean's list.</p>
   */
  
  public void endElement(final String uri, final String localName,
      final String name, Object result) throws SAXException {
    MetadataConditionValuesType bean = (MetadataConditionValuesType) this.result;
    switch (state) {
    case 1:
      if (uri == null  ||  (uri.length() == 0  &&  "metadata".equals(localName))) {
        // The list comes from the bean itself; MetadataConditionValuesTypeImpl creates it in its
        // constructor, so it is not null there.
        bean.getMetadata().add(result);
        return;
      }
      break;
    default:
      // State 0 here means an end arrived before any child was accepted.
      throw new IllegalStateException("Illegal state: " + state);
    }
  }

  
  /**
   * Only state 1 counts as finished, so an element without any metadata child is reported
   * unfinished; at least one is required.
   */
  public boolean isFinished() {
    switch (state) {
    case 1:
      return true;
    default:
      return false;
    }
  }
}
