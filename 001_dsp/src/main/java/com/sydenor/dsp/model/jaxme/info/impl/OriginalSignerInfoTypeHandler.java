/*
 * Parses a signer-info element during unmarshalling with a state machine that needs sign_type
 * first and original_signer_certificate second, both without a namespace URI. sign_type is read as
 * simple text through the handler's atomic state. The certificate gets its own parser from the
 * context's manager, pushed onto the unmarshaller handler. endElement stores each closed child on
 * the object under construction, and the current state decides which property it sets.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OriginalSignerInfoTypeHandler extends JMSAXElementParser {
    /**
     * The state is 0 before sign_type, 1 after it and 2 after the certificate; it only moves
     * forward.
     */
    private int state;

    public boolean startElement(final String pURI,
            final String pLocalName,
            final String pQName,
            final Attributes pAtts) throws SAXException {
        final JMUnmarshallerHandlerImpl h = getHandler();
        switch(state) {
        case 0:
            // In state 0 only sign_type is accepted, so a certificate with no sign type before it
            // is refused.
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "sign_type".equals(pLocalName)) {
                state = 1;
                // The simple atomic state collects the element's text, which endElement then
                // receives in pResult.
                h.addSimpleAtomicState();
                return true;
            }
            break;
        case 1:
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "original_signer_certificate".equals(pLocalName)) {
                state = 2;
                final JMManager manager =
                    getHandler().
                        getJMUnmarshaller().
                            getJAXBContextImpl().
                                getManagerS(OriginalSignerCertificateType.class);
                final Object o = manager.getElementS();
                final JMSAXElementParser handler = manager.getHandler();
                handler.init(h, o, "", "original_signer_certificate",
                                   h.getLevel());
                handler.setAttributes(pAtts);
                h.addElementParser(handler);
                return true;
            }
            break;
        // Once the certificate has been read, every further child is refused.
        case 2:
            break;
        default:
            throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }

    public void endElement(final String pURI, final String pName,
                           final String pQName, final Object pResult)
                           throws SAXException {
        final OriginalSignerInfoType o = (OriginalSignerInfoType) result;
        switch(state) {
        case 1:
            if (pURI == null  ||  (pURI.length() == 0  &&
                "sign_type".equals(pName))) {
                // The cast assumes the atomic state delivers the text as a String.
                o.setSignType((String) pResult);
                return;
            }
            break;
        case 2:
            if (pURI == null  ||  (pURI.length() == 0  &&
                "original_signer_certificate".equals(pName))) {
                o.setOriginalSignerCertificate((OriginalSignerCertificateType) pResult);
                return;
            }
            break;
        default:
            throw new IllegalStateException("Illegal state: " + state);
        }
    }

    public boolean isFinished() {
        switch(state) {
        // Both children are required, since only state 2, reached after the certificate, counts as
        // finished.
        case 2:
            return true;
        default:
            return false;
        }
    }
}
