/*
 * Builds a ModifyOwnerType from SAX events during unmarshalling. addAttribute reads the version
 * attribute. startElement recognises the single owner child and pushes a nested parser for it, and
 * endElement stores that parser's result. __state tracks progress: 0 before the owner element and
 * 1 after it. isFinished reports completion only once the owner has been seen.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.Owner;
import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ModifyOwnerTypeHandler extends JMSAXElementParser {
    /**
     * Starts at 0, the default for an int field; only startElement moves it forward.
     */
    private int __state;

    public ModifyOwnerTypeHandler() {}


    public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        if (pURI == null) { pURI = ""; }
        ModifyOwnerType myModifyOwnerType = (ModifyOwnerType) result;
        boolean handled = false;
        if ("".equals(pURI)  &&  "version".equals(pLocalName)) {
            handled = true;
            try {
                // A value that does not fit a short, such as "70000", is reported through
                // parseConversionEvent instead of being thrown from here.
                myModifyOwnerType.setVersion(getHandler().getDatatypeConverter().parseShort(pValue));
            } catch (Exception e) {
                getHandler().parseConversionEvent("Failed to convert value of @version: " + pValue, e);
            }
        }
        // Any attribute other than version in the empty namespace is passed to the superclass.
        if (!handled) { super.addAttribute(pURI, pLocalName, pValue); }
    }


    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        JMSAXElementParser elementParser;
        JMManager manager;
        Object element;
        switch (__state) {
            case 0: {
                // A null namespace and an empty one both count as no namespace.
                if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "owner".equals(pLocalName)) {
                    __state = 1;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(Owner.class);
                    element = manager.getElementS();
                    elementParser = manager.getHandler();
                    // The child parser starts at the current handler level and receives this
                    // element's attributes before it is pushed onto the handler.
                    elementParser.init(handler, element, "", "owner", handler.getLevel());
                    elementParser.setAttributes(pAttr);
                    handler.addElementParser(elementParser);
                    return true;
                }
                // Any other element is not accepted by this parser; so is a second owner, once the
                // state is 1.
                return false;
            }
            case 1: {
                return false;
            }
            default: {
                throw new java.lang.IllegalStateException("Invalid state: " + __state);
            }
        }
    }


    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
        ModifyOwnerType myModifyOwnerType = (ModifyOwnerType) result;
        switch (__state) {
            case 1: {
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "owner".equals(pLocalName))) {
                    // pResult is the object that the nested owner parser built.
                    myModifyOwnerType.setOwner((OwnerType) pResult);
                } else {
                    return;
                }
                break;
            }
            default: {
                throw new java.lang.IllegalStateException("Illegal state: " + __state);
            }
        }
    }


    public boolean isFinished() {
        // owner is required: parsing counts as finished only in state 1.
        switch (__state) {
            case 1:
                return true;
            default:
                return false;
        }
    }


}
