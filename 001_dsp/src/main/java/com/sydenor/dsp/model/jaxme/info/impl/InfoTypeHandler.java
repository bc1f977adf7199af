/*
 * Parses the children of one element into an InfoType bean during SAX unmarshalling, driven by
 * startElement, endElement and isFinished calls. The state field records the last accepted child,
 * which enforces the order Name, OID, Value, each optional and each allowed at most once. Name and
 * OID are text children handed to the unmarshaller's simple atomic state. Value gets a fresh
 * ValueType element with its own parser pushed onto the handler. endElement relies on the state
 * set at start to choose which setter receives the finished child.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoType;
import com.sydenor.dsp.model.jaxme.info.ValueType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InfoTypeHandler extends JMSAXElementParser {
  /**
   * 0 means nothing read, 1 after Name, 2 after OID, 3 after Value. The state only moves forward,
   * so a repeated or out-of-order child is rejected.
   */
  private int state;

  /**
   * <p>Advances the parser state for the expected child element;
   * returns false for an unexpected element.</p>
   */
  
  public boolean startElement(final String uri, final String localName,
      final String name, final Attributes atts) throws SAXException {
    final JMUnmarshallerHandlerImpl h = getHandler();
    // Trace for Name then Value: Name moves the state from 0 to 1 and its end sets the name. Value
    // then moves it from 1 to 3 and its end sets the value. A later OID in state 3 returns false.
    switch (state) {
    case 0:
      if ((uri == null  ||  uri.length() == 0)  &&  "Name".equals(localName)) {
        state = 1;
        h.addSimpleAtomicState();
        return true;
      } else if ((uri == null  ||  uri.length() == 0)  &&  "OID".equals(localName)) {
        state = 2;
        h.addSimpleAtomicState();
        return true;
      } else if ((uri == null  ||  uri.length() == 0)  &&  "Value".equals(localName)) {
        state = 3;
        // A new ValueType element is created with its own parser, initialised at the current
        // nesting level. That parser builds the object that endElement later receives as result.
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(ValueType.class);
        Object obj = manager.getElementS();
        JMSAXElementParser jmHandler = manager.getHandler();
        jmHandler.init(h, obj, "", "Value", h.getLevel());
        jmHandler.setAttributes(atts);
        h.addElementParser(jmHandler);
        return true;
      } else { 
        return false;
      }
    case 1:
      if ((uri == null  ||  uri.length() == 0)  &&  "OID".equals(localName)) {
        state = 2;
        h.addSimpleAtomicState();
        return true;
      } else if ((uri == null  ||  uri.length() == 0)  &&  "Value".equals(localName)) {
        state = 3;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(ValueType.class);
        Object obj = manager.getElementS();
        JMSAXElementParser jmHandler = manager.getHandler();
        jmHandler.init(h, obj, "", "Value", h.getLevel());
        jmHandler.setAttributes(atts);
        h.addElementParser(jmHandler);
        return true;
      } else { 
        return false;
      }
    case 2:
      if ((uri == null  ||  uri.length() == 0)  &&  "Value".equals(localName)) {
        state = 3;
        JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl()
          .getManagerS(ValueType.class);
        Object obj = manager.getElementS();
        JMSAXElementParser jmHandler = manager.getHandler();
        jmHandler.init(h, obj, "", "Value", h.getLevel());
        jmHandler.setAttributes(atts);
        h.addElementParser(jmHandler);
        return true;
      } else { 
        return false;
      }
    // Once Value has been read no further child is accepted, and the false return marks the
    // element as unexpected.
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
    InfoType bean = (InfoType) this.result;
    // The state still holds the value set when the child started, which identifies the child that
    // just ended.
    switch (state) {
    case 1:
      if (uri == null  ||  (uri.length() == 0  &&  "Name".equals(localName))) {
        bean.setName((java.lang.String) result);
        return;
      }
      break;
    case 2:
      if (uri == null  ||  (uri.length() == 0  &&  "OID".equals(localName))) {
        bean.setOID((java.lang.String) result);
        return;
      }
      break;
    case 3:
      if (uri == null  ||  (uri.length() == 0  &&  "Value".equals(localName))) {
        bean.setValue((com.sydenor.dsp.model.jaxme.info.ValueType) result);
        return;
      }
      break;
    // Reaching here in state 0 means an end arrived with no accepted child.
    default:
      throw new IllegalStateException("Illegal state: " + state);
    }
  }

  
  /**
   * States 0 to 3 all count as complete because every child is optional, so an empty element is
   * valid.
   */
  public boolean isFinished() {
    switch (state) {
    case 0:
      return true;   // Finished, if we haven't even started yet.
    case 1:
      return true;
    case 2:
      return true;
    case 3:
      return true;
    default:
      return false;
    }
  }
}
