/*
 * Parses a certificate's child elements into a CertificateType. The state field tracks the last
 * child seen, which enforces this order: an optional id_certificate, then content, then key, then
 * an optional module, then any number of sfda. Simple children are collected as text by the
 * handler's atomic state and stored in endElement. key and sfda get their own parsers from the
 * JAXB context. isFinished accepts the element once key has been reached.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Key;
import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Sfda;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;

@SuppressWarnings({"all","unchecked"})
public class CertificateTypeHandler extends JMSAXElementParser {
  // Values: 0 start, 1 id_certificate, 2 content, 3 key, 4 module, 5 one or more sfda. Except for
  // the sfda loop, the value only grows, so a child cannot repeat or go back.
  private int state;
  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttrs) throws org.xml.sax.SAXException {
    JMUnmarshallerHandlerImpl handler = (JMUnmarshallerHandlerImpl) getHandler();
    switch (state) {
        case 0: 
            // id_certificate may be skipped, because in state 0 either it or content is accepted.
            if ((pURI == null  ||  pURI.length() == 0) && "id_certificate".equals(pLocalName)) {
              state = 1;
              // addSimpleAtomicState makes the handler collect the element's text, which reaches
              // endElement as a String pResult.
              handler.addSimpleAtomicState();
              return true;
            }
            if ((pURI == null  ||  pURI.length() == 0) && "content".equals(pLocalName)) {
              state = 2;
              handler.addSimpleAtomicState();
              return true;
              }
      break;
    case 1: 
            if ((pURI == null  ||  pURI.length() == 0) && "content".equals(pLocalName)) {
              state = 2;
              handler.addSimpleAtomicState();
              return true;
            }
      break;
    case 2: 
            // key is required after content; no other element is accepted in state 2.
            if ((pURI == null  ||  pURI.length() == 0) && "key".equals(pLocalName)) {
              state = 3;
              JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Key.class);
              Object object = mgr.getElementS();
              JMSAXElementParser eh = (JMSAXElementParser) mgr.getHandler();
              // The Key parser is registered at the current level to read the key content, and its
              // KeyType comes back to endElement as pResult.
              eh.init(handler, object, "", "key", handler.getLevel());
              eh.setAttributes(pAttrs);
              handler.addElementParser(eh);
              return true;
              }
      break;
    case 3: 
            if ((pURI == null  ||  pURI.length() == 0) && "module".equals(pLocalName)) {
              state = 4;
              handler.addSimpleAtomicState();
              return true;
            }
            // module is optional, so sfda may follow key directly.
            if ((pURI == null  ||  pURI.length() == 0) && "sfda".equals(pLocalName)) {
              state = 5;
              JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Sfda.class);
              Object object = mgr.getElementS();
              JMSAXElementParser eh = (JMSAXElementParser) mgr.getHandler();
              eh.init(handler, object, "", "sfda", handler.getLevel());
              eh.setAttributes(pAttrs);
              handler.addElementParser(eh);
              return true;
              }
      break;
    case 4: 
            if ((pURI == null  ||  pURI.length() == 0) && "sfda".equals(pLocalName)) {
              state = 5;
              JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Sfda.class);
              Object object = mgr.getElementS();
              JMSAXElementParser eh = (JMSAXElementParser) mgr.getHandler();
              eh.init(handler, object, "", "sfda", handler.getLevel());
              eh.setAttributes(pAttrs);
              handler.addElementParser(eh);
              return true;
              }
      break;
    case 5: 
            // State 5 loops back to itself, so sfda may repeat any number of times.
            if ((pURI == null  ||  pURI.length() == 0) && "sfda".equals(pLocalName)) {
              state = 5;
              JMManager mgr = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Sfda.class);
              Object object = mgr.getElementS();
              JMSAXElementParser eh = (JMSAXElementParser) mgr.getHandler();
              eh.init(handler, object, "", "sfda", handler.getLevel());
              eh.setAttributes(pAttrs);
              handler.addElementParser(eh);
              return true;
              }
      break;
    default: throw new IllegalStateException("Invalid state: " + state);
    }
    // Any element that the current state does not accept ends up here and is refused with false.
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws org.xml.sax.SAXException {
    CertificateType result = (CertificateType) super.result;
    switch (state) {
        case 1:
            // The state equals the number of the child that just ended, because each accepted
            // start moved it there; that number picks the setter.
            if (pURI == null || (pURI.length() == 0 && "id_certificate".equals(pLocalName))) {
                
                result.setIdCertificate((String) pResult);
            }
            break;
        case 2:
            if (pURI == null || (pURI.length() == 0 && "content".equals(pLocalName))) {
                    // The content text is Base64-decoded with Commons Codec; for example, AQID
                    // gives bytes 1,2,3. A failure goes to parseConversionEvent instead of being
                    // thrown from here.
                    try {
                        result.setContent(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                    }
                    catch (Exception e) {
                        getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
                    }
            }
            break;
        case 3:
            if (pURI == null || (pURI.length() == 0 && "key".equals(pLocalName))) {
                
                result.setKey((KeyType) pResult);
            }
            break;
        case 4:
            if (pURI == null || (pURI.length() == 0 && "module".equals(pLocalName))) {
                
                result.setModule((String) pResult);
            }
            break;
        case 5:
            if (pURI == null || (pURI.length() == 0 && "sfda".equals(pLocalName))) {
                
                // Each finished sfda is appended, so the list keeps document order.
                result.getSfda().add(pResult);
            }
            break;
    default: throw new IllegalStateException("Illegal state: " + state);
    }
  }

  // States 0 to 2 are incomplete because content and key are required. For example, after content
  // with no key the state is 2 and the result is false.
  public boolean isFinished() {
    switch (state) {
    case 3: return true;
    case 4: return true;
    case 5: return true;
    default: return false;
    }
  }

}
