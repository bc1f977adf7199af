/*
 * Parses a PrepareCertRequest element into a PrepareCertRequestType through JAXMe's SAX
 * unmarshalling. Each level keeps a small state machine in __state. startElement accepts only the
 * next allowed unqualified child and pushes a parser for it; it returns false for anything else.
 * endElement stores the finished child's result by the state reached, and isFinished says whether
 * the required children were seen. Owner, sfdaIdentifier and DataExchange are parsed by handlers
 * registered in the context. The inline certificate and sfda are parsed by the nested classes
 * here.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a PrepareCertRequest element: a version attribute, then one owner child and one
 * certificate child, in that order and with no namespace.
 */
public class PrepareCertRequestTypeHandler extends JMSAXElementParser {
  /**
   * 0 before the owner, 1 once the owner has started, 2 once the certificate has started.
   */
  private int __state;

  /**
   * Pushes the parser of a child whose type has a manager in the context.
   */
  private static void addChildParser(JMUnmarshallerHandlerImpl pHandler, Class pType, String pLocalName, Attributes pAttrs) throws SAXException {
    // The child parser is set up with the manager's element object and the current level, and gets
    // its attributes before it is pushed.
    JMManager manager = pHandler.getJMUnmarshaller().getJAXBContextImpl().getManagerS(pType);
    JMSAXElementParser uh = manager.getHandler();
    uh.init(pHandler, manager.getElementS(), "", pLocalName, pHandler.getLevel());
    uh.setAttributes(pAttrs);
    pHandler.addElementParser(uh);
  }

  private static boolean isElement(String pNamespaceURI, String pLocalName, String pName) {
    // A null and an empty namespace are treated alike. The local name must match exactly, case
    // included.
    return (pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  pName.equals(pLocalName);
  }

  /**
   * Parses the inline certificate element: one base64 content child, then zero or more sfda
   * children. State 0 waits for content, 1 means content has started, 2 means an sfda has started.
   */
  public static class CertificateTypeHandler extends JMSAXElementParser {
    /**
     * Goes 0 to 1 on content and to 2 on the first sfda; later sfda elements keep it at 2.
     */
    private int __state;

    /**
     * Parses one sfda entry: sfdaIdentifier, then an optional DataExchange.
     */
    public static class SfdaTypeHandler extends JMSAXElementParser {
      /**
       * 0 before the identifier, 1 after sfdaIdentifier, 2 after DataExchange.
       */
      private int __state;

      public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
        // Trace: <sfda><sfdaIdentifier/><DataExchange/></sfda> moves 0 to 1 to 2. A second
        // sfdaIdentifier in state 1 is not matched and returns false.
        switch (__state) {
          case 0:
            if (isElement(pNamespaceURI, pLocalName, "sfdaIdentifier")) {
              __state = 1;
              addChildParser(getHandler(), SfdaIdentifierType.class, "sfdaIdentifier", pAttrs);
              return true;
            }
            break;
          case 1:
            if (isElement(pNamespaceURI, pLocalName, "DataExchange")) {
              __state = 2;
              addChildParser(getHandler(), DataExchangeType.class, "DataExchange", pAttrs);
              return true;
            }
            break;
          case 2:
            // After DataExchange no further child is accepted.
            break;
          default:
            throw new IllegalStateException("Invalid state: " + __state);
        }
        return false;
      }

      public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
        // The state set in startElement tells which child just ended, because each state is
        // reached by exactly one kind of child.
        PrepareCertRequestType.CertificateType.SfdaType typedResult = (PrepareCertRequestType.CertificateType.SfdaType) result;
        switch (__state) {
          case 1:
            typedResult.setSfdaIdentifier((SfdaIdentifierType) pResult);
            return;
          case 2:
            typedResult.setDataExchange((DataExchangeType) pResult);
            return;
          default:
            throw new IllegalStateException("Illegal state: " + __state);
        }
      }

      /**
       * The identifier is required; the data exchange is optional.
       */
      public boolean isFinished() {
        return __state == 1  ||  __state == 2;
      }
    }

    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttrs) throws SAXException {
      final JMUnmarshallerHandlerImpl handler = getHandler();
      switch (__state) {
        case 0:
          if (isElement(pNamespaceURI, pLocalName, "content")) {
            __state = 1;
            // Collects the element's text. The string arrives as pResult in endElement.
            handler.addSimpleAtomicState();
            return true;
          }
          break;
        case 1:
        // After content, any number of sfda may follow. A second content element is not accepted
        // in states 1 or 2.
        case 2:
          if (isElement(pNamespaceURI, pLocalName, "sfda")) {
            __state = 2;
            JMSAXElementParser uh = new SfdaTypeHandler();
            // Each sfda gets a new SfdaTypeImpl as the object it fills.
            uh.init(handler, new PrepareCertRequestTypeImpl.CertificateTypeImpl.SfdaTypeImpl(), "", "sfda", handler.getLevel());
            uh.setAttributes(pAttrs);
            handler.addElementParser(uh);
            return true;
          }
          break;
        default:
          throw new IllegalStateException("Invalid state: " + __state);
      }
      return false;
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
      PrepareCertRequestType.CertificateType typedResult = (PrepareCertRequestType.CertificateType) result;
      switch (__state) {
        case 1:
          try {
            // Bad Base64 is reported through the handler's parseConversionEvent, not thrown from
            // here.
            typedResult.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
          } catch (Exception e) {
            getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
          }
          return;
        case 2:
          // Entries are appended in document order, matching the order the driver writes them.
          typedResult.getSfda().add(pResult);
          return;
        default:
          throw new IllegalStateException("Illegal state: " + __state);
      }
    }

    /**
     * Finished once content has started; sfda is optional.
     */
    public boolean isFinished() {
      return __state == 1  ||  __state == 2;
    }
  }

  /**
   * Only the unqualified version attribute is handled here; any other goes to the superclass.
   */
  public void addAttribute(String pNamespaceURI, String pLocalName, String pValue) throws SAXException {
    // A null namespace is treated as the empty namespace.
    if (pNamespaceURI == null) {
      pNamespaceURI = "";
    }
    // A version that parseShort rejects is reported as a conversion event, and the field is left
    // unset.
    if ("".equals(pNamespaceURI)  &&  "version".equals(pLocalName)) {
      try {
        ((PrepareCertRequestType) result).setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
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
      case 0:
        // The owner must come first. A certificate in state 0 is not accepted.
        if (isElement(pNamespaceURI, pLocalName, "owner")) {
          __state = 1;
          addChildParser(handler, OwnerType.class, "owner", pAttrs);
          return true;
        }
        break;
      case 1:
        if (isElement(pNamespaceURI, pLocalName, "certificate")) {
          __state = 2;
          JMSAXElementParser uh = new CertificateTypeHandler();
          // The certificate is an inline type, so it gets a new CertificateTypeHandler and
          // CertificateTypeImpl instead of a registered manager.
          uh.init(handler, new PrepareCertRequestTypeImpl.CertificateTypeImpl(), "", "certificate", handler.getLevel());
          uh.setAttributes(pAttrs);
          handler.addElementParser(uh);
          return true;
        }
        break;
      case 2:
        // Once the certificate has started, nothing further is accepted at this level.
        break;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    PrepareCertRequestType typedResult = (PrepareCertRequestType) result;
    switch (__state) {
      case 1:
        typedResult.setOwner((OwnerType) pResult);
        return;
      case 2:
        typedResult.setCertificate((PrepareCertRequestType.CertificateType) pResult);
        return;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  public boolean isFinished() {
    // Requires the certificate, so a request holding only an owner is not finished.
    return __state == 2;
  }
}
