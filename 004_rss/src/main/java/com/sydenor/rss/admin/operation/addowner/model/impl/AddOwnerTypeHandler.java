/*
 * Rebuilds an add-owner object from parser callbacks: the version attribute is parsed into a
 * short, and the owner child is handed to the parser registered for Owner, whose finished result
 * is stored back here. An int state tracks progress, 0 before the owner starts and 1 after, and
 * the object counts as complete only once an owner has been seen.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.AddOwnerType;
import com.sydenor.rss.admin.operation.addowner.model.Owner;
import com.sydenor.rss.admin.operation.addowner.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The JMSAXHandler implementation for <code>@AddOwnerType</code>.
 */
public class AddOwnerTypeHandler
    extends JMSAXElementParser {
  /**
   * The variable, <code>__state</code>, represents the
   * parsers state.
   */
  private int __state;

  public AddOwnerTypeHandler() {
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
    // A missing attribute namespace is treated as the empty one, so version matches whether or not
    // the parser reports a URI.
    if (pURI == null) {
      pURI = "";
    }
    AddOwnerType obj = (AddOwnerType) result;

    if ("".equals(pURI) &&
        "version".equals(pLocalName)) {

      try {

        obj.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        // Conversion failures, for example a value of 70000, which lies outside the short range,
        // are reported through the handler instead of being thrown from here.
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
      return;
    }
    // Any attribute other than an unqualified version is left to the base parser.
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
        // Only an owner in no namespace or the empty one is accepted, and only before any owner
        // has been seen; a second owner in state 1 gets false.
        if (!(pNamespaceURI != null && pNamespaceURI.length() != 0) &&
            "owner".equals(pLocalName)) {
          __state = 1;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Owner.class);
          Object result = manager.getElementS();
          JMSAXElementParser _handler = manager.getHandler();
          // The child parser starts at the current nesting level and gets the element's attributes
          // before it is pushed, so the owner's content is routed to it.
          _handler.init(handler, result, "", "owner", handler.getLevel());
          _handler.setAttributes(pAttr);
          handler.addElementParser(_handler);
          return true;
        }
        break;
      case 1:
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


    AddOwnerType obj = (AddOwnerType) result;
    switch (__state) {
      case 1:
        // a null namespace URI accepts the child without checking its name
        if (pNamespaceURI != null && (pNamespaceURI.length() != 0 ||
            !"owner".equals(pLocalName))) {
          // A child with a different name or namespace leaves the owner unset.
          return;
        }
        obj.setOwner((OwnerType) pResult);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }
  public boolean isFinished() {
    switch (__state) {
      case 1:
        return true;
      default:
        return false;
    }
  }
}
