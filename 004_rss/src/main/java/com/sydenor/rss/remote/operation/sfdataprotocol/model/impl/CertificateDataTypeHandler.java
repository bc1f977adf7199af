/*
 * Reads a CertificateDataType bean back from SAX events, mirroring CertificateDataTypeDriver. The
 * id_certificate attribute is set directly on the bean. The int field state records which child
 * was last opened: 0 before any child, 1 after content, 2 after info_certificate. startElement
 * moves state forward, and endElement uses it to pick the setter that receives the collected text,
 * so content must come before info_certificate.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Данные сертификата.
 */
public class CertificateDataTypeHandler extends JMSAXElementParser {
	/**
	 * Position in the child sequence; it starts at 0 for each new handler instance.
	 */
	private int state;

	public CertificateDataTypeHandler() {
		
	}

    // attributes
    public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        // A null namespace is treated as the empty one, so the comparison below matches
        // unqualified attributes.
        if (pURI == null) {
            pURI = "";
        }
        CertificateDataType bean = (CertificateDataType) result;
        if ("".equals(pURI)) {
            if ("id_certificate".equals(pLocalName)) {
                bean.setIdCertificate( pValue );
                return;
            }
        }
        // Any attribute other than an unqualified id_certificate is passed to the base parser.
        super.addAttribute(pURI, pLocalName, pValue);
    }

    // chields
    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = (JMUnmarshallerHandlerImpl) getHandler();
        // Each state accepts only the next expected child. A match advances state and registers a
        // simple text state, so the element's character data arrives as pResult in endElement. Any
        // other element falls through to return false.
        switch (state) {
          case 0: {
                 if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "content".equals(pLocalName)) {
                     state = 1;
                     handler.addSimpleAtomicState();
                     return true;
                 }
            }
            break;
          case 1: {
                 if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "info_certificate".equals(pLocalName)) {
                     state = 2;
                     handler.addSimpleAtomicState();
                     return true;
                 }
            }
            break;
       // After info_certificate no further child element is accepted.
       case 2: {
       }
        break;
       default:
           throw new IllegalStateException( "Invalid state: " + state );
        }
        return false;
    }

    public void endElement( String pNamespaceURI, String pLocalName, String pQName, Object pResult ) throws SAXException {
        CertificateDataType bean = (CertificateDataType) result;
        switch (state) {
          case 1: {
                 if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "content".equals(pLocalName))) {
                     {
                         try {
                             // The text is decoded from Base64. A decoding failure is reported as
                             // a conversion event instead of being thrown, and the element still
                             // counts as consumed.
                             bean.setContent( org.apache.commons.codec.binary.Base64.decodeBase64( (String) pResult) );
                        } catch (Exception e) {
                            getHandler().parseConversionEvent("Failed to convert value of content: " + pResult, e);
                        }
                     }
                     return;
                }
            }
            break;
          case 2: {
             if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "info_certificate".equals(pLocalName))) {
                 bean.setInfoCertificate( (String) pResult );
                 return;
            }
       }
            break;
           default:
          throw new IllegalStateException("Illegal state: " + state);
        }
    }

    /**
     * The element counts as complete once content has been read, so info_certificate is optional
     * but content is not.
     */
    public boolean isFinished() {
        switch (state) {
          case 1:
          case 2:
               return true;
        }
        return false;
    }

}
