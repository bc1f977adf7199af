/*
 * Unmarshals a DocumentInfoType element from SAX events with a forward-only state machine. The
 * Version attribute goes straight onto the result. Child elements must then arrive as
 * VerificationResult, an optional VerificationDetail, then DocumentBase. Complex children are
 * handed to the parser that the JAXB context registers for their type, and that parser is pushed
 * onto the unmarshaller handler; DocumentBase is read as simple text. endElement stores each
 * finished child on the result according to the current state, and isFinished tells the framework
 * whether the required child was seen.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocumentInfoTypeHandler extends JMSAXElementParser {
    /**
     * Position in the child sequence: 0 before any child, 1 after VerificationResult, 2 after
     * VerificationDetail, 3 after DocumentBase. It only moves forward, so a repeated or
     * out-of-order child is not accepted.
     */
    private int state;

    /**
     * Only the unqualified Version attribute is mapped here; any other attribute goes to the
     * superclass. A null namespace is treated the same as the empty one.
     */
    public void addAttribute(String pUri, String pLocalName, String pValue) throws SAXException {
        if (pUri == null) pUri = "";
        DocumentInfoType result = (DocumentInfoType) this.result;
        if ("".equals(pUri)  &&  "Version".equals(pLocalName)) {
            result.setVersion(pValue);
        } else {
            super.addAttribute(pUri, pLocalName, pValue);
        }
    }


    public boolean startElement(String pUri, String pName, String pQName, Attributes pAttrs) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        // Returning true claims the element. False leaves an element that is not expected at this
        // point to the framework, for example a second VerificationResult in state 1 or any child
        // at all in state 3.
        switch (state) {
            case 0: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "VerificationResult".equals(pName)) {
                    state = 1;
                    // The child object and its parser both come from the manager registered for
                    // the type, so the nested element is parsed by its own handler rather than
                    // here. Its attributes are passed on before the parser is pushed.
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationResultType.class);
                    Object o = manager.getElementS();
                    JMSAXElementParser parser = manager.getHandler();
                    parser.init(handler, o, "", "VerificationResult", handler.getLevel());
                    parser.setAttributes(pAttrs);
                    handler.addElementParser(parser);
                    return true;
                }
                break;
            case 1: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "VerificationDetail".equals(pName)) {
                    state = 2;
                    JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(VerificationDetailType.class);
                    Object o = manager.getElementS();
                    JMSAXElementParser parser = manager.getHandler();
                    parser.init(handler, o, "", "VerificationDetail", handler.getLevel());
                    parser.setAttributes(pAttrs);
                    handler.addElementParser(parser);
                    return true;
                } else if ((pUri == null  ||  pUri.length() == 0)  &&  "DocumentBase".equals(pName)) {
                    state = 3;
                    // DocumentBase has no structure of its own, so the handler collects its text
                    // and hands it back as pResult in endElement.
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 2: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "DocumentBase".equals(pName)) {
                    state = 3;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 3: 
                break;
            default:throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }


    public void endElement(String pUri, String pName, String pQName, Object pResult) throws SAXException {
        DocumentInfoType result = (DocumentInfoType) this.result;
        // The state set in startElement tells which child has just closed, so pResult is cast to
        // that child's type.
        switch (state) {
            case 1: 
                if (pUri == null  ||  pUri.length() == 0  &&  "VerificationResult".equals(pName)) {
                    result.setVerificationResult((VerificationResultType) pResult);
                    return;
                }
                break;
            case 2: 
                if (pUri == null  ||  pUri.length() == 0  &&  "VerificationDetail".equals(pName)) {
                    result.setVerificationDetail((VerificationDetailType) pResult);
                    return;
                }
                break;
            case 3: 
                if (pUri == null  ||  pUri.length() == 0  &&  "DocumentBase".equals(pName)) {
                    result.setDocumentBase((String) pResult);
                    return;
                }
                break;
            default:
                throw new IllegalStateException("Illegal state: " + state);
        }
    }


    /**
     * States 1 to 3 all count as complete, so VerificationResult is the only required child. In
     * state 0 no child has been seen.
     */
    public boolean isFinished() {
        switch (state) {
            case 1: 
            case 2: 
            case 3: 
                return true;
                default: return false;
        }
    }

}
