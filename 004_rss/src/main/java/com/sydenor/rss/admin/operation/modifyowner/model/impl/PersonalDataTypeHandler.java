/*
 * Builds a PersonalDataType from the child elements of a personal-data element, one SAX event at a
 * time. The __state counter records the last child accepted. It forces name then name1 first, then
 * allows name2, nif and telephone, each optional but only in that order, and finally email.
 * startElement moves the state forward and has the text of the child collected. endElement then
 * uses the same state to pick the setter for that text. isFinished reports completion only after
 * email has been reached.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for element {@link PersonalDataType}.
 */
public class PersonalDataTypeHandler
  extends JMSAXElementParser
{
  /**
   * Last child accepted: 0 none yet, 1 name, 2 name1, 3 name2, 4 nif, 5 telephone, 6 email. It
   * only ever increases, so a child that was skipped cannot appear later.
   */
  private int __state;

  /**
   * Accepts a child only if its namespace is null or empty and its local name is legal in the
   * current state. It then advances __state and returns true. Every other child returns false with
   * the state unchanged. Each case either returns or breaks, so the labelled loop runs at most
   * once.
   */
  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException
  {
    JMUnmarshallerHandlerImpl handler = getHandler();
    StateLoop: for(;;) {
      switch (__state) {
        case 0: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("name".equals(pLocalName)) {
              // state := 1
              __state = 1;
              // Registers a simple text child; the collected string comes back as pResult in
              // endElement.
              handler.addSimpleAtomicState();
              return true;
            }
          }
          // Without a leading name element nothing is accepted, so name1 first returns false.
          break StateLoop;
        }
        case 1: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("name1".equals(pLocalName)) {
              // state := 2
              __state = 2;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          break StateLoop;
        }
        // After name1 the optional children may be skipped. For example, name, name1, email goes
        // through states 0, 1, 2 and 6.
        case 2: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("name2".equals(pLocalName)) {
              // state := 3
              __state = 3;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("nif".equals(pLocalName)) {
              // state := 4
              __state = 4;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("telephone".equals(pLocalName)) {
              // state := 5
              __state = 5;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("email".equals(pLocalName)) {
              // state := 6
              __state = 6;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          break StateLoop;
        }
        case 3: {
          // name2 has been seen, so only the later children remain. For example, nif then name2 is
          // refused because state 4 no longer offers name2.
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("nif".equals(pLocalName)) {
              // state := 4
              __state = 4;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("telephone".equals(pLocalName)) {
              // state := 5
              __state = 5;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("email".equals(pLocalName)) {
              // state := 6
              __state = 6;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          break StateLoop;
        }
        case 4: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("telephone".equals(pLocalName)) {
              // state := 5
              __state = 5;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("email".equals(pLocalName)) {
              // state := 6
              __state = 6;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          break StateLoop;
        }
        case 5: {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("email".equals(pLocalName)) {
              // state := 6
              __state = 6;
              handler.addSimpleAtomicState();
              return true;
            }
          }
          break StateLoop;
        }
        case 6: {
          // email is the last child, so any further element is refused.
          break StateLoop;
        }
        // Unreachable through the assignments above, which only set values 0 to 6.
        default: throw new IllegalStateException("Invalid state: " + __state);
      }
    }
    return false;
  }

  /**
   * Stores pResult through the setter that matches the state set by the preceding startElement. It
   * must be called before the next startElement moves the state on. A call while the state is
   * still 0 falls to the default branch and throws.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException
  {
    // result is the inherited object under construction, expected to implement PersonalDataType.
    PersonalDataType personalData = (PersonalDataType) result;
    StateLoop: for(;;) {
      switch (__state) {
        case 1: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "name".equals(pLocalName))) {
            personalData.setName((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        case 2: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "name1".equals(pLocalName))) {
            personalData.setName1((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        case 3: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "name2".equals(pLocalName))) {
            personalData.setName2((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        case 4: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "nif".equals(pLocalName))) {
            personalData.setNif((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        case 5: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "telephone".equals(pLocalName))) {
            personalData.setTelephone((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        case 6: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "email".equals(pLocalName))) {
            personalData.setEmail((String) pResult);
            break StateLoop;
          }
          break StateLoop;
        }
        default: throw new IllegalStateException("Illegal state: " + __state);
      }
    }
  }

  /**
   * Only state 6 counts as finished, so an element that lacks email never reports completion.
   */
  public boolean isFinished()
  {
    switch (__state) {
      case 6:
        return true;
      default:
        return false;
    }
  }
}
