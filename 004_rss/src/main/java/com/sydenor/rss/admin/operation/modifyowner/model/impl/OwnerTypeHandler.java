/*
 * Rebuilds an OwnerType from SAX events. id_owner is taken from the attributes, and startElement
 * runs a small state machine over the children. State 0 is the start, 1 means unit has begun and 2
 * means personal_data has begun; a nested parser is pushed for personal_data. endElement stores
 * the unit text or the nested result according to the state. isFinished needs state 2, so
 * personal_data is required while unit may be absent.
 */
package com.sydenor.rss.admin.operation.modifyowner.model.impl;

import com.sydenor.rss.admin.operation.modifyowner.model.OwnerType;
import com.sydenor.rss.admin.operation.modifyowner.model.PersonalData;
import com.sydenor.rss.admin.operation.modifyowner.model.PersonalDataType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OwnerTypeHandler extends JMSAXElementParser {
    private int __state;

    public OwnerTypeHandler() {}


    public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        if (pURI == null) { pURI = ""; }
        OwnerType myOwnerType = (OwnerType) result;
        boolean handled = false;
        if ("".equals(pURI)  &&  "id_owner".equals(pLocalName)) {
            handled = true;
            // The raw attribute string is stored with no conversion or check.
            myOwnerType.setIdOwner((String) pValue);
        }
        if (!handled) { super.addAttribute(pURI, pLocalName, pValue); }
    }


    public boolean startElement(String pNamespaceURI, String pLocalName, String pQName, Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        JMSAXElementParser elementParser;
        JMManager manager;
        Object element;
        switch (__state) {
            case 0: {
                if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "unit".equals(pLocalName)) {
                    __state = 1;
                    // unit is simple text, so no nested parser is created; its content reaches
                    // endElement as the pResult string.
                    handler.addSimpleAtomicState();
                    return true;
                }
                // unit may be skipped: personal_data is also accepted straight from state 0, so
                // <owner><personal_data/></owner> goes from state 0 to 2.
                if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "personal_data".equals(pLocalName)) {
                    __state = 2;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(PersonalData.class);
                    element = manager.getElementS();
                    elementParser = manager.getHandler();
                    elementParser.init(handler, element, "", "personal_data", handler.getLevel());
                    elementParser.setAttributes(pAttr);
                    handler.addElementParser(elementParser);
                    return true;
                }
                return false;
            }
            case 1: {
                // After unit, only personal_data may follow; a second unit is not accepted.
                if ((pNamespaceURI == null  ||  pNamespaceURI.length() == 0)  &&  "personal_data".equals(pLocalName)) {
                    __state = 2;
                    manager = getHandler().getJMUnmarshaller().getJAXBContextImpl().getManagerS(PersonalData.class);
                    element = manager.getElementS();
                    elementParser = manager.getHandler();
                    elementParser.init(handler, element, "", "personal_data", handler.getLevel());
                    elementParser.setAttributes(pAttr);
                    handler.addElementParser(elementParser);
                    return true;
                }
                return false;
            }
            case 2: {
                // No child element is accepted after personal_data.
                return false;
            }
            default: {
                throw new java.lang.IllegalStateException("Invalid state: " + __state);
            }
        }
    }


    public void endElement(String pNamespaceURI, String pLocalName, String pQName, Object pResult) throws SAXException {
        OwnerType myOwnerType = (OwnerType) result;
        switch (__state) {
            case 1: {
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "unit".equals(pLocalName))) {
                    // pResult holds the text gathered for unit.
                    myOwnerType.setUnit((String) pResult);
                } else {
                    return;
                }
                break;
            }
            case 2: {
                if (pNamespaceURI == null  ||  (pNamespaceURI.length() == 0  &&  "personal_data".equals(pLocalName))) {
                    // pResult is the PersonalDataType built by the nested parser.
                    myOwnerType.setPersonalData((PersonalDataType) pResult);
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
        // Only state 2 counts, so an owner that has only a unit, and so ends in state 1, is not
        // finished.
        switch (__state) {
            case 2:
                return true;
            default:
                return false;
        }
    }


}
