/*
 * Rebuilds a request object from SAX events, using an integer state to track which child element
 * may come next. startElement checks the element name against the current state and advances the
 * state. It then either pushes a nested parser for a complex child or marks simple text content.
 * endElement stores the finished child value according to the state that startElement set, and
 * isFinished reports whether all required children have been seen. The nested certificate parser
 * follows the same pattern for its own children, and the version attribute is parsed separately as
 * a short.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteMultiSignsRequestTypeHandler extends JMSAXElementParser {
  /**
   * Parses the certificate's children in the order content, any number of sfda, then an optional
   * pin. State 0 accepts only content, so content must come before anything else.
   */
  public static class CertificateTypeHandler extends JMSAXElementParser {
    /**
     * 0 before content, 1 after content, 2 after at least one sfda, 3 after pin. Every change of
     * state happens in startElement.
     */
    private int __state;

    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
      JMUnmarshallerHandlerImpl __h = getHandler();
      switch (__state) {
        case 0:
        {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("content".equals(pLocalName)) {
              __state = 1;
              // Content is read as plain text and turned into bytes when the element ends.
              __h.addSimpleAtomicState();
              return true;
            }
          }
          break;
        }
        case 1:
        // Both states accept another sfda or the pin, which lets sfda repeat zero or more times.
        // For example, content, sfda, sfda, pin moves the state through 0, 1, 2, 2, 3.
        case 2:
        {
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("sfda".equals(pLocalName)) {
              __state = 2;
              {
                JMManager mgr = (JMManager) getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType.class);
                final Object child = mgr.getElementS();
                JMSAXElementParser e = (JMSAXElementParser) mgr.getHandler();
                // The child parser gets the current depth and is pushed onto the handler. Its
                // finished value comes back as pResult in endElement while the state is still 2.
                e.init(__h, child, "", "sfda", __h.getLevel());
                e.setAttributes(pAttr);
                __h.addElementParser(e);
              }
              return true;
            }
          }
          if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
            if ("pin".equals(pLocalName)) {
              __state = 3;
              __h.addSimpleAtomicState();
              return true;
            }
          }
          break;
        }
        // After pin no further children are accepted, so the method falls through to return false.
        case 3:
        {
          break;
        }
        default:
          throw new IllegalStateException("Invalid state: " + __state);
      }
      return false;
    }

    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
      com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType result = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType) this.result;
      switch (__state) {
        case 1:
        {
          // A null namespace matches without any check of the local name. An empty namespace must
          // also come with the expected name.
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "content".equals(pLocalName))) {
            try {
              // A decoding failure is reported through parseConversionEvent instead of being
              // thrown, and the method returns with content left unset.
              result.setContent((byte[]) org.apache.commons.codec.binary.Base64.decodeBase64(((String) pResult)));
            }
            catch (Exception e) {
              getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
            } return;
          }
          break;
        }
        case 2:
        {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "sfda".equals(pLocalName))) {
            // sfda values are added to the live list returned by the getter, so that list must be
            // non-null and modifiable.
            result.getSfda().add(pResult);
            return;
          }
          break;
        }
        case 3:
        {
          if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "pin".equals(pLocalName))) {
            result.setPin(((String) pResult));
            return;
          }
          break;
        }
        default:
          throw new IllegalStateException("Illegal state: " + __state);
      }
    }

    /**
     * True once content has been read, since states 1 to 3 all come after it; sfda and pin are
     * optional.
     */
    public boolean isFinished() {
      switch (__state) {
        case 1:
        case 2:
        case 3:
          return true;
      }
      return false;
    }
  }

  @Override
  public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
    // A null URI is treated as no namespace, so version matches whether the URI is null or empty.
    if (pURI == null) { pURI = ""; }
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType result = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType) this.result;
    if ("".equals(pURI) && "version".equals(pLocalName)) {
      try {
        // The value is parsed as a short. A value that cannot be converted is reported through
        // parseConversionEvent instead of being thrown, and version keeps its earlier value.
        result.setVersion(((short) getHandler().getDatatypeConverter().parseShort(pValue)));
      }
      catch (Exception e) {
        getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
      } return;
    }
    // Any other attribute is handed to the base parser.
    super.addAttribute(pURI, pLocalName, pValue);
  }

  /**
   * 0 before owner, 1 after owner, 2 after certificate, 3 after one or more datatosign, 4 after
   * digestAlgorithm, 5 after one or more parameters.
   */
  private int __state;

  public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
    JMUnmarshallerHandlerImpl __h = getHandler();
    switch (__state) {
      // Each state accepts only the next element or elements in the sequence. So owner,
      // certificate and the first datatosign are required and cannot be reordered.
      case 0:
      {
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("owner".equals(pLocalName)) {
            __state = 1;
            {
              JMManager mgr = (JMManager) getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class);
              final Object child = mgr.getElementS();
              JMSAXElementParser e = (JMSAXElementParser) mgr.getHandler();
              e.init(__h, child, "", "owner", __h.getLevel());
              e.setAttributes(pAttr);
              __h.addElementParser(e);
            }
            return true;
          }
        }
        break;
      }
      case 1:
      {
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("certificate".equals(pLocalName)) {
            __state = 2;
            {
              // The certificate object and its parser are created directly instead of through a
              // manager, pairing the nested implementation class with the nested handler.
              final Object child = new com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsRequestTypeImpl.CertificateTypeImpl();
              JMSAXElementParser e = (JMSAXElementParser) new RemoteMultiSignsRequestTypeHandler.CertificateTypeHandler();
              e.init(__h, child, "", "certificate", __h.getLevel());
              e.setAttributes(pAttr);
              __h.addElementParser(e);
            }
            return true;
          }
        }
        break;
      }
      case 2:
      {
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("datatosign".equals(pLocalName)) {
            __state = 3;
            {
              JMManager mgr = (JMManager) getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign.class);
              final Object child = mgr.getElementS();
              JMSAXElementParser e = (JMSAXElementParser) mgr.getHandler();
              e.init(__h, child, "", "datatosign", __h.getLevel());
              e.setAttributes(pAttr);
              __h.addElementParser(e);
            }
            return true;
          }
        }
        break;
      }
      // State 3 stays at 3 for each extra datatosign, so repeats are allowed until digestAlgorithm
      // moves the state to 4. For example, owner, certificate, datatosign, datatosign,
      // digestAlgorithm moves the state through 0, 1, 2, 3, 3, 4.
      case 3:
      {
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("datatosign".equals(pLocalName)) {
            __state = 3;
            {
              JMManager mgr = (JMManager) getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.Datatosign.class);
              final Object child = mgr.getElementS();
              JMSAXElementParser e = (JMSAXElementParser) mgr.getHandler();
              e.init(__h, child, "", "datatosign", __h.getLevel());
              e.setAttributes(pAttr);
              __h.addElementParser(e);
            }
            return true;
          }
        }
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("digestAlgorithm".equals(pLocalName)) {
            __state = 4;
            __h.addSimpleAtomicState();
            return true;
          }
        }
        break;
      }
      case 4:
      // parameters may repeat any number of times after digestAlgorithm, including zero times.
      case 5:
      {
        if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
          if ("parameters".equals(pLocalName)) {
            __state = 5;
            {
              JMManager mgr = (JMManager) getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
              final Object child = mgr.getElementS();
              JMSAXElementParser e = (JMSAXElementParser) mgr.getHandler();
              e.init(__h, child, "", "parameters", __h.getLevel());
              e.setAttributes(pAttr);
              __h.addElementParser(e);
            }
            return true;
          }
        }
        break;
      }
      default:
        throw new IllegalStateException("Invalid state: " + __state);
    }
    return false;
  }

  /**
   * Uses the state that the matching startElement set to decide which field receives pResult.
   */
  public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType result = (com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType) this.result;
    switch (__state) {
      case 1:
      {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
          result.setOwner(((com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType) pResult));
          return;
        }
        break;
      }
      case 2:
      {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "certificate".equals(pLocalName))) {
          result.setCertificate(((com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType.CertificateType) pResult));
          return;
        }
        break;
      }
      case 3:
      {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "datatosign".equals(pLocalName))) {
          // Entries are added to the list owned by the result, in document order.
          result.getDatatosign().add(pResult);
          return;
        }
        break;
      }
      case 4:
      {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "digestAlgorithm".equals(pLocalName))) {
          result.setDigestAlgorithm(((String) pResult));
          return;
        }
        break;
      }
      case 5:
      {
        if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "parameters".equals(pLocalName))) {
          result.getParameters().add(pResult);
          return;
        }
        break;
      }
      default:
        throw new IllegalStateException("Illegal state: " + __state);
    }
  }

  /**
   * True only after digestAlgorithm. So owner, certificate, at least one datatosign and
   * digestAlgorithm must all have been read; parameters are optional.
   */
  public boolean isFinished() {
    switch (__state) {
      case 4:
      case 5:
        return true;
    }
    return false;
  }
}
