/*
 * Parses a key's child elements into a KeyType. The state field records the last child seen, which
 * enforces this order: optional id_clave, optional blob_clave, required pin, optional label,
 * optional id_store. Every child is simple text collected by the handler's atomic state and stored
 * by endElement, and blob_clave text is Base64-decoded. isFinished reports the key complete once
 * pin has been read.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.KeyType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;

@SuppressWarnings({"all","unchecked"})
public class KeyTypeHandler extends JMSAXElementParser {
  // Values: 0 start, 1 id_clave, 2 blob_clave, 3 pin, 4 label, 5 id_store. The value only grows,
  // so no child can repeat or come out of order.
  private int state;
  public boolean startElement(String pURI, String pLocalName, String pQName, org.xml.sax.Attributes pAttrs) throws org.xml.sax.SAXException {
    JMUnmarshallerHandlerImpl handler = (JMUnmarshallerHandlerImpl) getHandler();
    switch (state) {
        case 0: 
            // From state 0, any of id_clave, blob_clave or pin is accepted, because the first two
            // may be skipped.
            if ((pURI == null  ||  pURI.length() == 0) && "id_clave".equals(pLocalName)) {
              state = 1;
              handler.addSimpleAtomicState();
              return true;
            }
            if ((pURI == null  ||  pURI.length() == 0) && "blob_clave".equals(pLocalName)) {
              state = 2;
              handler.addSimpleAtomicState();
              return true;
            }
            if ((pURI == null  ||  pURI.length() == 0) && "pin".equals(pLocalName)) {
              state = 3;
              handler.addSimpleAtomicState();
              return true;
              }
      break;
    case 1: 
            if ((pURI == null  ||  pURI.length() == 0) && "blob_clave".equals(pLocalName)) {
              state = 2;
              handler.addSimpleAtomicState();
              return true;
            }
            if ((pURI == null  ||  pURI.length() == 0) && "pin".equals(pLocalName)) {
              state = 3;
              handler.addSimpleAtomicState();
              return true;
            }
      break;
    case 2: 
            // pin is the only way out of states 0 to 2, which makes it required.
            if ((pURI == null  ||  pURI.length() == 0) && "pin".equals(pLocalName)) {
              state = 3;
              handler.addSimpleAtomicState();
              return true;
            }
      break;
    case 3: 
            if ((pURI == null  ||  pURI.length() == 0) && "label".equals(pLocalName)) {
              state = 4;
              handler.addSimpleAtomicState();
              return true;
            }
            // label may be skipped, so id_store can follow pin directly.
            if ((pURI == null  ||  pURI.length() == 0) && "id_store".equals(pLocalName)) {
              state = 5;
              handler.addSimpleAtomicState();
              return true;
              }
      break;
    case 4: 
            if ((pURI == null  ||  pURI.length() == 0) && "id_store".equals(pLocalName)) {
              state = 5;
              handler.addSimpleAtomicState();
              return true;
              }
      break;
    // After id_store no child is accepted; the break leads to the false return.
    case 5: 
      break;
    default: throw new IllegalStateException("Invalid state: " + state);
    }
    return false;
  }

  public void endElement(String pURI, String pLocalName, String pQName, Object pResult) throws org.xml.sax.SAXException {
    KeyType result = (KeyType) super.result;
    switch (state) {
        case 1:
            // The state equals the number of the child that just ended, and that number picks the
            // setter.
            if (pURI == null || (pURI.length() == 0 && "id_clave".equals(pLocalName))) {
                
                result.setIdClave((String) pResult);
            }
            break;
        case 2:
            if (pURI == null || (pURI.length() == 0 && "blob_clave".equals(pLocalName))) {
                    // The text is Base64-decoded with Commons Codec; for example, AQID gives bytes
                    // 1,2,3. A failure goes to parseConversionEvent instead of being thrown from
                    // here.
                    try {
                        result.setBlobClave(org.apache.commons.codec.binary.Base64.decodeBase64((String) pResult));
                    }
                    catch (Exception e) {
                        getHandler().parseConversionEvent("Failed to convert value of blob_clave: " + pResult, e);
                    }
            }
            break;
        case 3:
            if (pURI == null || (pURI.length() == 0 && "pin".equals(pLocalName))) {
                
                result.setPin((String) pResult);
            }
            break;
        case 4:
            if (pURI == null || (pURI.length() == 0 && "label".equals(pLocalName))) {
                
                result.setLabel((String) pResult);
            }
            break;
        case 5:
            if (pURI == null || (pURI.length() == 0 && "id_store".equals(pLocalName))) {
                
                result.setIdStore((String) pResult);
            }
            break;
    default: throw new IllegalStateException("Illegal state: " + state);
    }
  }

  // The key is complete from state 3 on, because pin is the only required child. For example,
  // id_clave followed by pin leaves state 3, so the result is true.
  public boolean isFinished() {
    switch (state) {
    case 3: return true;
    case 4: return true;
    case 5: return true;
    default: return false;
    }
  }

}
