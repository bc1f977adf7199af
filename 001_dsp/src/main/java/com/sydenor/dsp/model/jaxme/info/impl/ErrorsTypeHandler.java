/*
 * Reads an ErrorsType element whose children are any number of ErrorDetail elements. Each child is
 * parsed by the parser registered for ErrorDetailType, which is pushed onto the unmarshaller
 * handler. The finished object is appended to the result's list in endElement, so list order
 * follows document order.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ErrorsTypeHandler extends JMSAXElementParser {
    /**
     * 0 until the first ErrorDetail starts, then 1 from then on; it only records whether one has
     * been seen.
     */
    private int state;
    public ErrorsTypeHandler() {
    }


    public boolean startElement(String pUri, String pName, String pQName, Attributes pAttrs) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch (state) {
            case 0: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "ErrorDetail".equals(pName)) {
                    state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorDetailType.class);
                    Object o = manager.getElementS();
                    JMSAXElementParser parser = manager.getHandler();
                    parser.init(handler, o, "", "ErrorDetail", handler.getLevel());
                    parser.setAttributes(pAttrs);
                    handler.addElementParser(parser);
                    return true;
                }
                break;
            // Handled the same way as state 0, and the state stays at 1, so any number of further
            // ErrorDetail elements are accepted.
            case 1: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "ErrorDetail".equals(pName)) {
                    state = 1;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(ErrorDetailType.class);
                    Object o = manager.getElementS();
                    JMSAXElementParser parser = manager.getHandler();
                    parser.init(handler, o, "", "ErrorDetail", handler.getLevel());
                    parser.setAttributes(pAttrs);
                    handler.addElementParser(parser);
                    return true;
                }
                break;
            default:throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }


    public void endElement(String pUri, String pName, String pQName, Object pResult) throws SAXException {
        ErrorsType result = (ErrorsType) this.result;
        switch (state) {
            case 1: 
                if (pUri == null  ||  pUri.length() == 0  &&  "ErrorDetail".equals(pName)) {
                    // Appends to the list held by the result, so entries accumulate in document
                    // order; three ErrorDetail children give a list of three.
                    result.getErrorDetail().add(pResult);
                    return;
                }
                break;
            default:
                throw new IllegalStateException("Illegal state: " + state);
        }
    }


    /**
     * Both states count as finished, so an Errors element with no ErrorDetail children is complete
     * and leaves the list empty.
     */
    public boolean isFinished() {
        switch (state) {
            case 0: 
            case 1: 
                return true;
                default: return false;
        }
    }

}
