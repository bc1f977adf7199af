/*
 * Parses an object-info element during unmarshalling with a small state machine that accepts one
 * or more original_attributes children followed by at most one OriginalSignatureInfo child.
 * startElement gets a parser for each recognised child from the context's manager and pushes it
 * onto the unmarshaller handler. When that child closes, endElement stores its result on the
 * object under construction. Both child names must have no namespace URI, and a child out of order
 * is not claimed, so startElement returns false for it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalAttributesType;
import com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OriginalObjectInfoTypeHandler extends JMSAXElementParser {
    /**
     * 0 means nothing has been read yet, 1 means at least one original_attributes has been read,
     * and 2 means the signature info has been read; no transition goes back to an earlier state.
     */
    private int state;

    public boolean startElement(final String pURI,
            final String pLocalName,
            final String pQName,
            final Attributes pAtts) throws SAXException {
        final JMUnmarshallerHandlerImpl h = getHandler();
        switch(state) {
        // In state 0 only original_attributes is accepted, so a signature info that comes before
        // any attributes element is refused.
        case 0:
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "original_attributes".equals(pLocalName)) {
                state = 1;
                final JMManager manager =
                    getHandler().
                        getJMUnmarshaller().
                            getJAXBContextImpl().
                                getManagerS(OriginalAttributesType.class);
                final Object o = manager.getElementS();
                final JMSAXElementParser handler = manager.getHandler();
                // The child parser is initialised with the new element object, the empty URI, the
                // local name and the handler's current level, then given the child's attributes
                // and pushed onto the handler.
                handler.init(h, o, "", "original_attributes",
                                   h.getLevel());
                handler.setAttributes(pAtts);
                h.addElementParser(handler);
                return true;
            }
            break;
        case 1:
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "original_attributes".equals(pLocalName)) {
                // Repeated original_attributes elements keep the state at 1, so any count above
                // zero is allowed.
                state = 1;
                final JMManager manager =
                    getHandler().
                        getJMUnmarshaller().
                            getJAXBContextImpl().
                                getManagerS(OriginalAttributesType.class);
                final Object o = manager.getElementS();
                final JMSAXElementParser handler = manager.getHandler();
                handler.init(h, o, "", "original_attributes",
                                   h.getLevel());
                handler.setAttributes(pAtts);
                h.addElementParser(handler);
                return true;
            }
            if ((pURI == null  ||  pURI.length() == 0)  &&
                "OriginalSignatureInfo".equals(pLocalName)) {
                // Moving to 2 closes the list: after the signature info, neither child is accepted
                // again.
                state = 2;
                final JMManager manager =
                    getHandler().
                        getJMUnmarshaller().
                            getJAXBContextImpl().
                                getManagerS(OriginalSignatureInfoType.class);
                final Object o = manager.getElementS();
                final JMSAXElementParser handler = manager.getHandler();
                handler.init(h, o, "", "OriginalSignatureInfo",
                                   h.getLevel());
                handler.setAttributes(pAtts);
                h.addElementParser(handler);
                return true;
            }
            break;
        // State 2 accepts nothing further, so startElement returns false for any later child.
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
        // result holds the object under construction that was passed to init, and the cast assumes
        // it implements OriginalObjectInfoType.
        final OriginalObjectInfoType o = (OriginalObjectInfoType) result;
        switch(state) {
        case 1:
            if (pURI == null  ||  (pURI.length() == 0  &&
                "original_attributes".equals(pName))) {
                // Each closed attributes element is appended, so the list keeps document order.
                o.getOriginalAttributes().add(pResult);
                return;
            }
            break;
        case 2:
            if (pURI == null  ||  (pURI.length() == 0  &&
                "OriginalSignatureInfo".equals(pName))) {
                o.setOriginalSignatureInfo((OriginalSignatureInfoType) pResult);
                return;
            }
            break;
        default:
            // A close in state 0 means no child was ever opened, and it is treated as an error.
            throw new IllegalStateException("Illegal state: " + state);
        }
        return;
    }

    public boolean isFinished() {
        // The element is complete once at least one original_attributes has been read; state 0,
        // with no children, is not finished.
        switch(state) {
        case 1:
        case 2:
            return true;
        default:
            return false;
        }
    }
}
