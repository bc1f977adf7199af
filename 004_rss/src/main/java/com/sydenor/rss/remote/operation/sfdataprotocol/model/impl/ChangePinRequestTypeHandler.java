/*
 * Turns SAX events for a change-PIN request into a ChangePinRequestType object by tracking which
 * child element comes next. The outer parser reads the version attribute. It then expects an owner
 * element, parsed by a parser obtained from the context's manager, followed by a certificate
 * element, parsed by the nested CertificateTypeHandler into a CertificateTypeImpl. Each child
 * parser is pushed onto the shared unmarshaller handler, and when the child ends its value comes
 * back through endElement and is stored on the result object. Each parser reports completion only
 * after all of its required children have been seen.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChangePinRequestTypeHandler extends JMSAXElementParser {
  // Index of the last child element accepted in the expected sequence
  private int __state;
  
  /**
   * Parses the certificate element's children in the order content, zero or more sfda, pin,
   * newpin; for example content, sfda, sfda, pin, newpin moves __state through 1, 2, 2, 3, 4.
   */
  public static class CertificateTypeHandler extends JMSAXElementParser {
    // Index of the last child element accepted in the expected sequence
    private int __state;
    /**
     * Returning false tells the caller the element is not accepted at this point; a match advances
     * __state and either pushes a child parser or asks the handler to collect simple text content.
     */
    public boolean startElement(String pNamespaceURI, String pLocalName,
                                   String pQName, Attributes pAttr)
          throws org.xml.sax.SAXException {
      JMUnmarshallerHandlerImpl hdl = getHandler();
      switch (__state) {
        case 0:
          // Content must come first; any other first child is refused.
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "content".equals(pLocalName)) {
            __state = 1;
            hdl.addSimpleAtomicState();
            return true;
          }
          return false;
        case 1:
          // Sfda is optional: from state 1 either sfda or pin may follow, so a certificate with no
          // sfda entries goes straight from state 1 to 3.
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "sfda".equals(pLocalName)) {
            __state = 2; {
              JMManager mgr = getHandler().getJMUnmarshaller()
                                          .getJAXBContextImpl()
                                          .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType.class);
              Object result = mgr.getElementS();
              JMSAXElementParser p = mgr.getHandler();
              // The child parser receives the shared handler, the fresh element object and the
              // current nesting level before it is pushed; its finished object later arrives here
              // as pResult in endElement.
              p.init(hdl, result, "", "sfda", hdl.getLevel());
              p.setAttributes(pAttr);
              hdl.addElementParser(p);
            }
            return true;
          }
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "pin".equals(pLocalName)) {
            __state = 3;
            hdl.addSimpleAtomicState();
            return true;
          }
          return false;
        case 2:
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "sfda".equals(pLocalName)) {
            // Staying in state 2 lets any number of sfda elements repeat before pin.
            __state = 2; {
              JMManager mgr = getHandler().getJMUnmarshaller()
                                          .getJAXBContextImpl()
                                          .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType.class);
              Object result = mgr.getElementS();
              JMSAXElementParser p = mgr.getHandler();
              p.init(hdl, result, "", "sfda", hdl.getLevel());
              p.setAttributes(pAttr);
              hdl.addElementParser(p);
            }
            return true;
          }
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "pin".equals(pLocalName)) {
            __state = 3;
            hdl.addSimpleAtomicState();
            return true;
          }
          return false;
        case 3:
          // After pin only newpin is accepted; a non-matching element falls through to case 4 and
          // is refused, as is anything after newpin.
          if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "newpin".equals(pLocalName)) {
            __state = 4;
            hdl.addSimpleAtomicState();
            return true;
          }
        case 4: 
          return false;
        default:
          throw new IllegalStateException("Invalid state: " + __state);
      }
    }


    /**
     * Called when a child ends; __state still names the child just accepted, so it selects which
     * property receives pResult.
     */
    public void endElement(String pNamespaceURI, String pLocalName,
                           String pQName, Object pResult)
      throws SAXException {
      com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType) result;
      switch (__state) {
        case 1:
          if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "content".equals(pLocalName))) {
            try {
              // Content text is Base64-decoded into bytes; a failure is reported as a conversion
              // event instead of aborting, and setContent is then not called.
              v.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
            } catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
            }
            return;
          }
          break;
        case 2:
          if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "sfda".equals(pLocalName))) {
            // Each sfda result is appended to the list returned by getSfda, keeping document
            // order.
            v.getSfda().add(pResult);
            return;
          }
          break;
        case 3:
          if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "pin".equals(pLocalName))) {
            v.setPin((String) pResult);
            return;
          }
          break;
        case 4:
          if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "newpin".equals(pLocalName))) {
            v.setNewpin((String) pResult);
            return;
          }
          break;
        default:
          throw new IllegalStateException("Illegal state: " + __state);
      }
    }



    /**
     * Complete only once newpin has been read, so content, pin and newpin are all required while
     * sfda may be absent.
     */
    public boolean isFinished() {
      switch (__state) { 
        case 4:
          return true;
        default:
          return false;
      }
    }
  }
  
  
  /**
   * Only the unqualified version attribute is handled here; a null namespace is treated as empty,
   * and any other attribute goes to the base parser.
   */
  public void addAttribute(String pURIArg, String localName, String pValue)
      throws SAXException {
    String pURI = pURIArg == null ? "" : pURIArg;
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType theResult = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType)result;
    if ("".equals(pURI)) {
      if ("version".equals(localName)) {
        try {
          // The value is parsed as a short; a bad value is reported through parseConversionEvent
          // and setVersion is skipped, leaving the version as it was.
          theResult.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
        } catch (Exception e) {
          getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
        }
        return;
      }
    }
    super.addAttribute(pURI, localName, pValue);
  }
  
  
  
  public boolean startElement(String pNamespaceURI, String pLocalName,
                                 String pQName, Attributes pAttr)
        throws org.xml.sax.SAXException {
    JMUnmarshallerHandlerImpl hdl = getHandler();
    switch (__state) {
      case 0:
        // Owner must be the first child; its parser and object come from the context manager
        // registered for OwnerType.
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "owner".equals(pLocalName)) {
          __state = 1; {
            JMManager mgr = getHandler().getJMUnmarshaller()
                                        .getJAXBContextImpl()
                                        .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class);
            Object result = mgr.getElementS();
            JMSAXElementParser p = mgr.getHandler();
            p.init(hdl, result, "", "owner", hdl.getLevel());
            p.setAttributes(pAttr);
            hdl.addElementParser(p);
          }
          return true;
        }
        return false;
      case 1:
        if ((pNamespaceURI==null||pNamespaceURI.length()==0) && "certificate".equals(pLocalName)) {
          __state = 2; {
            // The certificate's object and parser are built directly from the nested classes
            // rather than looked up through a manager.
            Object result = new ChangePinRequestTypeImpl.CertificateTypeImpl();
            JMSAXElementParser p = new CertificateTypeHandler();
            p.init(hdl, result, "", "certificate", hdl.getLevel());
            p.setAttributes(pAttr);
            hdl.addElementParser(p);
          }
          return true;
        }
      // A non-matching element in state 1 falls through here and is refused, as is any element
      // after the certificate.
      case 2: 
        return false;
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
  }


  /**
   * State 1 means the owner just ended and state 2 the certificate; the matching object is stored
   * on the request.
   */
  public void endElement(String pNamespaceURI, String pLocalName,
                         String pQName, Object pResult)
    throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType v = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType) result;
    switch (__state) {
      case 1:
        if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "owner".equals(pLocalName))) {
          v.setOwner((com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) pResult);
          return;
        }
        break;
      case 2:
        if (pNamespaceURI==null || (pNamespaceURI.length()==0 && "certificate".equals(pLocalName))) {
          v.setCertificate((com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType.CertificateType) pResult);
          return;
        }
        break;
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }



  /**
   * The request is complete only when both owner and certificate have been read.
   */
  public boolean isFinished() {
    switch (__state) { 
      case 2:
        return true;
      default:
        return false;
    }
  }
}
