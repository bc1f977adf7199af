/*
 * Builds a DataExchangeType from SAX events passed in by the JaxMe unmarshaller handler. The
 * callPrepareOperation attribute is read as a boolean. Each parametersApp or parametersUser child
 * is handed to a sub-parser taken from the ParametersType manager, and the object it builds is
 * added to the matching list in endElement. __state records which kind of child was started last
 * and only moves forward. As a result, startElement returns false for a parametersApp that comes
 * after a parametersUser.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataExchangeTypeHandler extends JMSAXElementParser {
    /**
     * Child position: 0 before any child, 1 after a parametersApp, 2 after a parametersUser;
     * endElement uses it to decide which list gets the result.
     */
    private int __state;

    public void addAttribute(String pURI, String pLocalName, String pValue)
        throws SAXException {
        // A null namespace becomes "", so the single "".equals check below covers both forms of
        // "no namespace".
        if (pURI == null) {
            pURI = "";
        }
        // result is the object being filled, set when this parser was initialised by its parent.
        DataExchangeType dataExchange = (DataExchangeType) result;
        if ("".equals(pURI)  &&  "callPrepareOperation".equals(pLocalName)) {
                // Conversion goes through the handler's datatype converter, so the accepted
                // boolean spellings are whatever that converter accepts.
                dataExchange.setCallPrepareOperation(getHandler().getDatatypeConverter().parseBoolean(pValue));
            return;
        }
        // Attributes not matched above, including callPrepareOperation in any non-empty namespace,
        // go to the base class.
        super.addAttribute(pURI, pLocalName, pValue);
    }

    public boolean startElement(String pNamespaceURI,
                                String pLocalName, String pQName,
                                Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        switch(__state) {
            // No child seen yet: either list may start.
            case 0:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("parametersApp".equals(pLocalName)) {
                        __state = 1;
                        // The manager supplies a fresh ParametersType element and its parser. init
                        // ties that parser to the shared handler at the current nesting level.
                        // addElementParser then routes nested events to it until its element
                        // closes, and its finished object comes back as pResult in endElement.
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "parametersApp", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("parametersUser".equals(pLocalName)) {
                        __state = 2;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "parametersUser", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                // Any other element, or one in a namespace, is refused here.
                return false;
            // Inside the app list: another parametersApp keeps the state at 1, and a
            // parametersUser moves it to 2.
            case 1:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("parametersApp".equals(pLocalName)) {
                        __state = 1;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "parametersApp", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("parametersUser".equals(pLocalName)) {
                        __state = 2;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "parametersUser", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                return false;
            // Inside the user list: only further parametersUser elements are accepted.
            case 2:
                if (pNamespaceURI == null  ||  pNamespaceURI.length() == 0) {
                    if ("parametersUser".equals(pLocalName)) {
                        __state = 2;
                        org.apache.ws.jaxme.JMManager manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class);
                        Object elem = manager.getElementS();
                        org.apache.ws.jaxme.impl.JMSAXElementParser subHandler = (org.apache.ws.jaxme.impl.JMSAXElementParser) manager.getHandler();
                        subHandler.init(handler, elem, "", "parametersUser", handler.getLevel());
                        subHandler.setAttributes(pAttr);
                        handler.addElementParser(subHandler);
                        return true;
                    }
                }
                return false;
            default:
                // Reached only if __state holds a value outside 0 to 2.
                throw new IllegalStateException("Invalid state: " + __state);
        }
    }

    public void endElement(String pNamespaceURI, String pLocalName,
                           String pQName, Object pResult) throws SAXException {
        DataExchangeType dataExchange = (DataExchangeType) result;
        switch(__state) {
            case 1:
                // With a null namespace the local name is not checked; with an empty namespace it
                // must be parametersApp.
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "parametersApp".equals(pLocalName))) {
                    // Adds to the list returned by the getter; in DataExchangeTypeImpl that is the
                    // stored list itself, so the element lands in the object.
                    dataExchange.getParametersApp().add(pResult);
                }
                break;
            case 2:
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "parametersUser".equals(pLocalName))) {
                    dataExchange.getParametersUser().add(pResult);
                }
                break;
            default:
                // State 0 here means a child ended without this parser having started one.
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }

    /**
     * Every reachable state counts as finished, so a DataExchange with no parameter children, or
     * with only one kind, is complete.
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
