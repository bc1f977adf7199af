/*
 * Reads a DocumentType element from SAX events, expecting the children name, version, description
 * and id in that order, each as plain text. The state counter advances once per child, so each
 * child must be present and in sequence before the next one is accepted. Text collected by the
 * handler comes back through endElement, where the state selects the setter that receives it.
 * isFinished reports completion only after id.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DocumentTypeHandler extends JMSAXElementParser {
    /**
     * Number of children accepted so far, from 0 to 4. After a start tag, it also identifies the
     * child being read until that child's end tag.
     */
    private int state;

    public DocumentTypeHandler() {
    }


    public boolean startElement(String pUri, String pName, String pQName, Attributes pAttrs) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        // Each state accepts only its one successor. For example, name followed by description
        // stays at state 1 because version is missing, and the description start returns false.
        switch (state) {
            case 0: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "name".equals(pName)) {
                    state = 1;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 1: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "version".equals(pName)) {
                    state = 2;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 2: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "description".equals(pName)) {
                    state = 3;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 3: 
                if ((pUri == null  ||  pUri.length() == 0)  &&  "id".equals(pName)) {
                    state = 4;
                    handler.addSimpleAtomicState();
                    return true;
                }
                break;
            case 4: 
                break;
            default:throw new IllegalStateException("Invalid state: " + state);
        }
        return false;
    }


    public void endElement(String pUri, String pName, String pQName, Object pResult) throws SAXException {
        DocumentType result = (DocumentType) this.result;
        // The state reached in startElement decides which string property receives the collected
        // text.
        switch (state) {
            case 1: 
                if (pUri == null  ||  pUri.length() == 0  &&  "name".equals(pName)) {
                    result.setName((String) pResult);
                    return;
                }
                break;
            case 2: 
                if (pUri == null  ||  pUri.length() == 0  &&  "version".equals(pName)) {
                    result.setVersion((String) pResult);
                    return;
                }
                break;
            case 3: 
                if (pUri == null  ||  pUri.length() == 0  &&  "description".equals(pName)) {
                    result.setDescription((String) pResult);
                    return;
                }
                break;
            case 4: 
                if (pUri == null  ||  pUri.length() == 0  &&  "id".equals(pName)) {
                    result.setId((String) pResult);
                    return;
                }
                break;
            default:
                throw new IllegalStateException("Illegal state: " + state);
        }
    }


    /**
     * Only state 4 counts as finished, so all four children are required; an element with no
     * children leaves the state at 0 and is not finished.
     */
    public boolean isFinished() {
        switch (state) {
            case 4: 
                return true;
                default: return false;
        }
    }

}
