/*
 * Rebuilds a DataSignatureOperationType from an optional DataExchange child followed by an
 * optional authValue text child. DataExchange is handed to the DataExchangeType manager's parser.
 * authValue is collected by the handler as plain text. __state is 0 before any child, 1 after
 * DataExchange and 2 after authValue, and it only moves forward. There is no addAttribute
 * override, so every attribute goes to the base class.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataSignatureOperationTypeHandler extends JMSAXElementParser  {
    private int __state;

    public boolean startElement(String pNamespaceURI,
                                String pLocalName, String pQName,
                                Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(__state) {
            case 0:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("DataExchange".equals(pLocalName)) {
                        __state = 1;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "DataExchange", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("authValue".equals(pLocalName)) {
                        __state = 2;
                        // The handler then gathers the element's text itself, and endElement
                        // receives it as the String result.
                        handler.addSimpleAtomicState();
                        return true;
                    }
                }
                return false;
            // DataExchange has been seen, so only authValue may follow.
            case 1:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("authValue".equals(pLocalName)) {
                        __state = 2;
                        handler.addSimpleAtomicState();
                        return true;
                    }
                }
                return false;
            case 2:
                // After authValue no further child is accepted.
                return false;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
    }
    
    public void endElement(String pNamespaceURI, String pLocalName,
                           String pQName, Object pResult) throws SAXException {
        DataSignatureOperationType pojo = (DataSignatureOperationType) result;
        switch(__state) {
            case 1:
                // With a null namespace the local name is not checked; with an empty namespace it
                // must be DataExchange.
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "DataExchange".equals(pLocalName))) {
                    pojo.setDataExchange((DataExchangeType) pResult);
                }
                break;
            case 2:
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "authValue".equals(pLocalName))) {
                    // The cast relies on the simple atomic state set up in startElement producing
                    // a String.
                    pojo.setAuthValue((String) pResult);
                }
                break;
            default:
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }

    /**
     * All three states count as finished, so both children are optional.
     */
    public boolean isFinished() {
        switch(__state) {
            case 0:
            case 1:
            case 2:
                return true;
        }
        return false;
    }

}
