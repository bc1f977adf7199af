/*
 * Rebuilds a CreateKeyType object from SAX events during JaxMe unmarshalling. The version
 * attribute is parsed as a short in addAttribute. Child elements are accepted by a small state
 * machine in startElement, which enforces the order owner, dn, key_data, optional repository,
 * pin_data, then optional parameterList. Complex children get nested parsers from their managers,
 * pushed onto the shared handler, while simple children are collected as text. endElement then
 * stores each finished value, using the current state to pick the field, and isFinished reports
 * whether every required child has arrived.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

import com.sydenor.rss.admin.operation.createkey.model.CreateKeyType;

/** <p>A SAX element parser for the interface
 * com.sydenor.rss.admin.operation.createkey.model.CreateKeyType.</p>
 */
public class CreateKeyTypeHandler extends org.apache.ws.jaxme.impl.JMSAXElementParser {
  /**
   * Number of the last child accepted: 0 before any child, then 1 owner, 2 dn, 3 key_data, 4
   * repository, 5 pin_data, 6 parameterList. startElement only moves it forward, and endElement
   * reads it to choose the setter.
   */
  private int __state;

  public CreateKeyTypeHandler() {
  }

  public void addAttribute(String pURI, String pLocalName, String pValue) throws org.xml.sax.SAXException {
    if (pURI == null) { pURI = ""; }
    // result is the CreateKeyType instance this parser is filling.
    final CreateKeyType elem = (CreateKeyType) result;
    if (("").equals(pURI)  &&  "version".equals(pLocalName)) {
      // A version that is not a valid short goes to parseConversionEvent with its cause instead of
      // being thrown here; the setter is not called, so version keeps its prior value.
      try {
        elem.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
    } else {
      // Attributes other than an unqualified version are passed to the base parser.
      super.addAttribute(pURI, pLocalName, pValue);
    }
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttr)
      throws org.xml.sax.SAXException {
    final org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      case 0:
        // owner must be the first child; any other element in state 0 makes this return false, so
        // the element is not accepted here.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "owner".equals(pLocalName)) {
          __state = 1;
          // The child object and its parser come from the manager of the Owner element class. The
          // parser is initialised at the current nesting level and pushed on the handler so it
          // receives the owner subtree's events; endElement later casts its result to OwnerType.
          final org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.Owner.class);
          final Object child = mgr.getElementS();
          final org.apache.ws.jaxme.impl.JMSAXElementParser p = mgr.getHandler();
          p.init(handler, child, "", "owner", handler.getLevel());
          p.setAttributes(pAttr);
          handler.addElementParser(p);
          return true;
        }
        return false;
      case 1:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "dn".equals(pLocalName)) {
          __state = 2;
          // dn is simple text, so no child parser is pushed; endElement receives the collected
          // value and casts it to String.
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      case 2:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "key_data".equals(pLocalName)) {
          __state = 3;
          final org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.KeyData.class);
          final Object child = mgr.getElementS();
          final org.apache.ws.jaxme.impl.JMSAXElementParser p = mgr.getHandler();
          p.init(handler, child, "", "key_data", handler.getLevel());
          p.setAttributes(pAttr);
          handler.addElementParser(p);
          return true;
        }
        return false;
      case 3:
        // After key_data, repository may be skipped: both repository and pin_data are accepted
        // here, and pin_data jumps straight to state 5.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "repository".equals(pLocalName)) {
          __state = 4;
          handler.addSimpleAtomicState();
          return true;
        }
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "pin_data".equals(pLocalName)) {
          __state = 5;
          final org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PinData.class);
          final Object child = mgr.getElementS();
          final org.apache.ws.jaxme.impl.JMSAXElementParser p = mgr.getHandler();
          p.init(handler, child, "", "pin_data", handler.getLevel());
          p.setAttributes(pAttr);
          handler.addElementParser(p);
          return true;
        }
        return false;
      case 4:
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "pin_data".equals(pLocalName)) {
          __state = 5;
          final org.apache.ws.jaxme.JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PinData.class);
          final Object child = mgr.getElementS();
          final org.apache.ws.jaxme.impl.JMSAXElementParser p = mgr.getHandler();
          p.init(handler, child, "", "pin_data", handler.getLevel());
          p.setAttributes(pAttr);
          handler.addElementParser(p);
          return true;
        }
        return false;
      case 5:
        // parameterList is the last possible child; once it is read, state 6 rejects every further
        // element.
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "parameterList".equals(pLocalName)) {
          __state = 6;
          handler.addSimpleAtomicState();
          return true;
        }
        return false;
      case 6:
        return false;
      default:
        // Reached only if __state holds a value outside 0 to 6, which no assignment in this class
        // produces.
        throw new IllegalStateException("Invalid state: " + __state);
    }
  }

  public void endElement(String pNamespaceURI, String pLocalName,
                         String pQName, Object pResult) throws org.xml.sax.SAXException {
    final CreateKeyType elem = (CreateKeyType) result;
    switch (__state) {
      case 1:
        // Each case stores the child that the matching startElement step opened, so the state, not
        // the element name alone, selects the setter.
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
          elem.setOwner((com.sydenor.rss.admin.operation.createkey.model.OwnerType) pResult);
          return;
        }
        break;
      case 2:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "dn".equals(pLocalName))) {
          elem.setDn((String) pResult);
          return;
        }
        break;
      case 3:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "key_data".equals(pLocalName))) {
          elem.setKeyData((com.sydenor.rss.admin.operation.createkey.model.KeyDataType) pResult);
          return;
        }
        break;
      case 4:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "repository".equals(pLocalName))) {
          elem.setRepository((String) pResult);
          return;
        }
        break;
      case 5:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "pin_data".equals(pLocalName))) {
          elem.setPinData((com.sydenor.rss.admin.operation.createkey.model.PinDataType) pResult);
          return;
        }
        break;
      case 6:
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "parameterList".equals(pLocalName))) {
          try {
            // The collected text is decoded from Base64, reversing the encoding in
            // CreateKeyTypeDriver; a decoding failure goes to parseConversionEvent and leaves
            // parameterList unset.
            elem.setParameterList(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
          } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of parameterList: " + pResult, e);
          }
          return;
        }
        break;
      default:
        // This also covers state 0, so an end event before any child was accepted ends with this
        // exception.
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  public boolean isFinished() {
    switch (__state) {
      // The element is complete once pin_data has been read, with or without the trailing
      // parameterList. For example, a document that ends after repository stops in state 4 and is
      // not finished.
      case 5:
      case 6:
        return true;
      default:
        return false;
    }
  }
}
