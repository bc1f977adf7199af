/*
 * Rebuilds an owner object from parser callbacks: id_owner is read from the attributes, the unit
 * element's text is collected as a string, and personal_data is handed to the parser registered
 * for PersonalData. An int state records how far the children have got, 0 for none, 1 after unit
 * and 2 after personal_data, which allows unit only before personal_data and each at most once.
 * Every state counts as finished, so both children may be absent.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.OwnerType;
import com.sydenor.rss.admin.operation.addowner.model.PersonalData;
import com.sydenor.rss.admin.operation.addowner.model.PersonalDataType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The JMSAXHandler implementation for <code>@OwnerType</code>.
 */
public class OwnerTypeHandler
    extends JMSAXElementParser {
  /**
   * The variable, <code>__state</code>, represents the
   * parsers state.
   */
  private int __state;

  public OwnerTypeHandler() {
  }

  /**
   * Callback method for handling attributes.
   * @param pURI The attributes namespace URI.
   * @param pLocalName The attributes local name.
   * @param pValue The attributes value.
   * @throws SAXException The parser encountered
   * a non-well-formed document
   * and should abort parsing.
   */
  public void addAttribute(String pURI,
                           String pLocalName,
                           String pValue) throws SAXException {
    // A missing attribute namespace counts as empty, so an unqualified id_owner matches either
    // way; its value is stored as given.
    if (pURI == null) {
      pURI = "";
    }
    OwnerType obj = (OwnerType) result;

    if ("".equals(pURI) &&
        "id_owner".equals(pLocalName)) {
      obj.setIdOwner(pValue);
      return;
    }
    // Attributes other than an unqualified id_owner go to the base parser.
    super.addAttribute(pURI, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI,
                              String pLocalName,
                              String pQName,
                              Attributes pAttr)
  throws SAXException {


    JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0:
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "unit".equals(pLocalName)) {
          __state = 1;
          // Marks the unit element as text-only, so its character data arrives as the String
          // result in endElement.
          handler.addSimpleAtomicState();
          return true;
        }
        // From state 0 personal_data may also come first, skipping unit entirely.
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "personal_data".equals(pLocalName)) {
          __state = 2;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(PersonalData.class);
          Object result = manager.getElementS();
          JMSAXElementParser _handler = manager.getHandler();
          // The child parser starts at the current nesting level and gets the element's attributes
          // before it is pushed, so personal_data's content is routed to it.
          _handler.init(handler, result, "", "personal_data", handler.getLevel());
          _handler.setAttributes(pAttr);
          handler.addElementParser(_handler);
          return true;
        }
        break;
      case 1:
        // After unit only personal_data is accepted; a second unit returns false.
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "personal_data".equals(pLocalName)) {
          __state = 2;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(PersonalData.class);
          Object result = manager.getElementS();
          JMSAXElementParser _handler = manager.getHandler();
          _handler.init(handler, result, "", "personal_data", handler.getLevel());
          _handler.setAttributes(pAttr);
          handler.addElementParser(_handler);
          return true;
        }
        break;
      // Once personal_data has started, no further child is accepted here.
      case 2:
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI,
                         String pLocalName,
                         String pPName,
                         Object pResult)
  throws SAXException {


    OwnerType obj = (OwnerType) result;
    switch (__state) {
      case 1:
        // a null namespace URI accepts the child without checking its name
        if (pNamespaceURI != null && (pNamespaceURI.length() != 0 ||
            !"unit".equals(pLocalName))) {
          // A child whose name or namespace does not match the current state is ignored, and the
          // field keeps its earlier value.
          break;
        }
        obj.setUnit((String) pResult);
        return;
      case 2:
        if (pNamespaceURI != null && (pNamespaceURI.length() != 0 ||
            !"personal_data".equals(pLocalName))) {
          break;
        }
        obj.setPersonalData((PersonalDataType) pResult);
        return;
      // endElement in state 0 means a child closed before any was accepted, which is raised as an
      // illegal state.
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  public boolean isFinished() {
    switch (__state) {
      case 0:
      case 1:
      case 2:
        return true;
      default:
        return false;
    }
  }
}
