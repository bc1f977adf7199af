/*
 * Unmarshals a prepare-cert response from SAX events into a PrepareCertResponseType. The outer
 * parser reads the version attribute, then expects an unqualified owner element followed by one
 * certificate element. The nested parser reads the certificate's base64 content and its repeated
 * sfda children. Each parser is a small state machine on __state: startElement advances the state
 * before pushing a child parser onto the shared JMUnmarshallerHandlerImpl, and endElement later
 * receives that child's finished object and stores it according to the state it finds. Owner and
 * sfda parsers come from the JAXB context's managers, while the certificate uses
 * CertificateTypeHandler directly.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PrepareCertResponseTypeHandler extends JMSAXElementParser {
  /**
   * Position in the expected child sequence: 0 before owner, 1 after owner, 2 after certificate.
   */
  private int __state;

  /**
   * Parses the nested certificate element into a CertificateTypeImpl: one content element, then
   * zero or more sfda elements.
   */
  public static class CertificateTypeHandler extends JMSAXElementParser {
    /**
     * 0 before content, 1 after content, 2 once at least one sfda has started.
     */
    private int __state;

    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
      final JMUnmarshallerHandlerImpl handler = getHandler();
      switch (__state) {
        // Content is read as simple text, so no child parser is pushed; addSimpleAtomicState lets
        // the handler collect the text, which endElement then receives as a String.
        case 0: {
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "content".equals(pLocalName)) {
            __state = 1;
            handler.addSimpleAtomicState();
            return true;
          }
          break;
        }
        case 1: {
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "sfda".equals(pLocalName)) {
            __state = 2;
            JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaType.class);
            Object o = manager.getElementS();
            JMSAXElementParser uh = manager.getHandler();
            uh.init(handler, o, "", "sfda", handler.getLevel());
            uh.setAttributes(pAttrs);
            handler.addElementParser(uh);
            return true;
          }
          break;
        }
        // Staying in state 2 lets sfda repeat any number of times; each occurrence gets a fresh
        // parser and object from the SfdaType manager.
        case 2: {
          if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "sfda".equals(pLocalName)) {
            __state = 2;
            JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(SfdaType.class);
            Object o = manager.getElementS();
            JMSAXElementParser uh = manager.getHandler();
            uh.init(handler, o, "", "sfda", handler.getLevel());
            uh.setAttributes(pAttrs);
            handler.addElementParser(uh);
            return true;
          }
          break;
        }
        // Only reached if __state holds a value this parser never assigns.
        default:
          throw new IllegalStateException("Invalid state: " + __state);
      }
      return false;
    }

    /**
     * Called when a child element closes; pResult is the value built for it, and the state set in
     * startElement decides which property receives it.
     */
    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
      PrepareCertResponseType.CertificateType typedResult = (PrepareCertResponseType.CertificateType) result;
      switch (__state) {
        case 1: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "content".equals(pLocalName))) {
            try {
              // Decodes base64 text, e.g. "AQI=" becomes the bytes 1 and 2; if conversion throws,
              // the failure is reported through parseConversionEvent and content stays unset.
              typedResult.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
            } catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
            }
            return;
          }
          break;
        }
        case 2: {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "sfda".equals(pLocalName))) {
            // Appends to the list that CertificateTypeImpl returns directly, so sfda values
            // accumulate in document order.
            typedResult.getSfda().add(pResult);
            return;
          }
          break;
        }
        // In state 0 no child has started, so an end event here is rejected.
        default:
          throw new IllegalStateException("Illegal state: " + __state);
      }

    }

    /**
     * Complete once content has been read; sfda is optional, so states 1 and 2 both count.
     */
    public boolean isFinished() {
      switch(__state) {
        case 1:
        case 2: return true;
        default: return false;
      }
    }
  }

  /**
   * Reads the version attribute as a short; a null namespace is treated as empty so unqualified
   * attributes match. A value that fails conversion, such as 70000 (above 32767), is reported via
   * parseConversionEvent and version keeps its previous value. Other attributes go to the
   * superclass.
   */
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue)
      throws SAXException {
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
    PrepareCertResponseType typedResult = (PrepareCertResponseType) result;
    if ("".equals(pNamespaceURI)  &&  "version".equals(pLocalName)) {
      try {
        typedResult.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
      } catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      }
      return;
    }
    super.addAttribute(pNamespaceURI, pLocalName, pValue);
  }

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
    final JMUnmarshallerHandlerImpl handler = getHandler();
    switch (__state) {
      // Owner must come first; its parser and result object come from the OwnerType manager, and
      // the state moves to 1 before the child parser is pushed so endElement later routes the
      // result to setOwner.
      case 0: {
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "owner".equals(pLocalName)) {
          __state = 1;
          JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(OwnerType.class);
          Object o = manager.getElementS();
          JMSAXElementParser uh = manager.getHandler();
          uh.init(handler, o, "", "owner", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      }
      case 1: {
        if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "certificate".equals(pLocalName)) {
          __state = 2;
          // The certificate type is nested in this response type, so its object and parser are
          // created directly rather than looked up through a manager.
          Object o = new PrepareCertResponseTypeImpl.CertificateTypeImpl();
          JMSAXElementParser uh = new CertificateTypeHandler();
          uh.init(handler, o, "", "certificate", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      }
      // After the certificate, startElement returns false for any further child.
      case 2: break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    PrepareCertResponseType typedResult = (PrepareCertResponseType) result;
    switch (__state) {
      case 1: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
          typedResult.setOwner((OwnerType) pResult);
          return;
        }
        break;
      }
      case 2: {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "certificate".equals(pLocalName))) {
          typedResult.setCertificate((PrepareCertResponseType.CertificateType) pResult);
          return;
        }
        break;
      }
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }

  }

  /**
   * Both owner and certificate are required, so the element is finished only in state 2.
   */
  public boolean isFinished() {
    switch(__state) {
      case 2: return true;
      default: return false;
    }
  }

}
