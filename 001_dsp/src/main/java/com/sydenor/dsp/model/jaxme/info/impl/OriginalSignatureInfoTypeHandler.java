/*
 * Parses a signature-info element during unmarshalling and accepts exactly one DocumentInfo child
 * with no namespace URI. startElement creates the child object and its parser from the context's
 * manager and pushes that parser onto the unmarshaller handler. endElement then stores the
 * finished child on the object under construction.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OriginalSignatureInfoTypeHandler extends JMSAXElementParser {
    /**
     * The state is 0 until DocumentInfo has opened and 1 after that; it never returns to 0.
     */
    private int state;

    public boolean startElement(final String pURI,
            final String pLocalName,
            final String pQName,
            final Attributes pAtts) throws SAXException {
        final JMUnmarshallerHandlerImpl h = getHandler();
        switch(state) {
        case 0:
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "DocumentInfo".equals(pLocalName)) {
                state = 1;
                final JMManager manager =
                    getHandler().
                        getJMUnmarshaller().
                            getJAXBContextImpl().
                                getManagerS(DocumentInfoType.class);
                final Object o = manager.getElementS();
                final JMSAXElementParser handler = manager.getHandler();
                handler.init(h, o, "", "DocumentInfo",
                                   h.getLevel());
                handler.setAttributes(pAtts);
                h.addElementParser(handler);
                return true;
            }
            break;
        // After one DocumentInfo has opened, startElement refuses any further child by returning
        // false.
        case 1:
            break;
        default:
            throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }

    public void endElement(final String pURI, final String pName,
                           final String pQName, final Object pResult)
                           throws SAXException {
        final OriginalSignatureInfoType o = (OriginalSignatureInfoType) result;
        switch(state) {
        case 1:
            if (pURI == null  ||  (pURI.length() == 0  &&
                "DocumentInfo".equals(pName))) {
                o.setDocumentInfo((DocumentInfoType) pResult);
                return;
            }
            break;
        // A close in state 0 means no DocumentInfo was opened, so it raises IllegalStateException.
        default:
            throw new IllegalStateException("Illegal state: " + state);
        }
    }

    public boolean isFinished() {
        // The element is finished only after DocumentInfo has been read, which makes that child
        // required.
        switch(state) {
        case 1:
            return true;
        default:
            return false;
        }
    }
}
