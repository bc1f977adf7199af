/*
 * Unmarshals a multi-sign response element from SAX events into a RemoteMultiSignsResponseType
 * held in the inherited result field. The version attribute is parsed as a short. Child elements
 * are accepted in a fixed order: one owner, then zero or more signs, then zero or more sfda. Each
 * child is delegated to its own parser from the JAXB context. When that child ends, endElement
 * stores its result into the owner field or appends it to the signs or sfda list.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.Signs;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.apache.ws.jaxme.impl.JMUnmarshallerHandlerImpl;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteMultiSignsResponseTypeHandler extends JMSAXElementParser {
    /**
     * Position in the child sequence: 0 before owner, 1 after owner, 2 inside the signs run, 3
     * inside the sfda run. startElement advances it. endElement reads it to tell which child's
     * result has just arrived, so it must not change between a child's start and its end.
     */
    private int __state;

    @Override
	public void addAttribute(String pURI, String pLocalName, String pValue) throws SAXException {
        // A null namespace is treated as the empty namespace, so only an unqualified version
        // attribute matches below.
        if (pURI == null) {
            pURI = "";
        }
        RemoteMultiSignsResponseType remoteMultiSignsResponseType = (
                RemoteMultiSignsResponseType) result;
        if ("".equals(pURI) && "version".equals(pLocalName)) {
            try {
                // The value is converted with parseShort, so "3" sets version 3, while text
                // outside the short range or non-numeric text fails conversion.
                remoteMultiSignsResponseType.setVersion(getHandler()
                        .getDatatypeConverter().parseShort(pValue));
            } catch (Exception e) {
                // A bad version value is reported through the handler's conversion-event hook
                // instead of escaping as an exception, and the version keeps its previous value.
                getHandler().parseConversionEvent(
                        "Failed to convert value of @version: " + pValue, e);
            }
        } else {
            // Any attribute other than the unqualified version is left to the base parser.
            super.addAttribute(pURI, pLocalName, pValue);
        }
    }

    @Override
	public boolean startElement(String pNamespaceURI, String pLocalName,
            String pQName, Attributes pAttr) throws SAXException {
        JMUnmarshallerHandlerImpl handler = getHandler();
        // Each case accepts only the elements allowed at that point in the sequence. An accepted
        // element moves the state forward and returns true. Any other element falls through to
        // return false.
        switch (__state) {
            case 0:
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "owner".equals(pLocalName)) {
                    __state = 1;
                    // A fresh OwnerType instance and its parser come from the context's manager.
                    // The parser is initialised at the current nesting level with the element's
                    // attributes and then registered with the handler, which parses the owner
                    // subtree before control comes back here through endElement.
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(OwnerType.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "owner", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                break;
            case 1:
                // After owner, either signs or sfda may come first. Signs may be absent entirely,
                // in which case the state jumps straight from 1 to 3.
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "signs".equals(pLocalName)) {
                    __state = 2;
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(Signs.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "signs", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "sfda".equals(pLocalName)) {
                    __state = 3;
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(
                                    SfdaSignResponseType.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "sfda", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                break;
            // State 2 stays at 2 for each further signs element, so any number of them can follow
            // one another. Sequence owner, signs, signs, sfda goes through 1, 2, 2, 3.
            case 2:
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "signs".equals(pLocalName)) {
                    __state = 2;
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(Signs.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "signs", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "sfda".equals(pLocalName)) {
                    __state = 3;
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(
                                    SfdaSignResponseType.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "sfda", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                break;
            // Once in the sfda run, only more sfda elements are accepted. A signs element
            // appearing after an sfda is rejected.
            case 3:
                if ((pNamespaceURI == null || pNamespaceURI.length() == 0)
                        && "sfda".equals(pLocalName)) {
                    __state = 3;
                    JMManager mng = getHandler().getJMUnmarshaller()
                            .getJAXBContextImpl().getManagerS(
                                    SfdaSignResponseType.class);
                    Object obj = mng.getElementS();
                    JMSAXElementParser ph = mng.getHandler();
                    ph.init(handler, obj, "", "sfda", handler.getLevel());
                    ph.setAttributes(pAttr);
                    handler.addElementParser(ph);
                    return true;
                }
                break;
            default:
                throw new IllegalStateException("Invalid state: " + __state);
        }
        // Reached when the element does not fit the current state, including a second owner or any
        // element in a namespace.
        return false;
    }

    @Override
	public void endElement(String pNamespaceURI, String pLocalName,
            String pQName, Object pResult) throws SAXException {
        RemoteMultiSignsResponseType remoteMultiSignsResponseType = (
                RemoteMultiSignsResponseType) result;
        // The state still holds the value set when the child started, so it selects which field
        // receives the finished child's result.
        switch (__state) {
            case 1:
                if (pNamespaceURI == null || (pNamespaceURI.length() == 0
                        && "owner".equals(pLocalName))) {
                    remoteMultiSignsResponseType.setOwner((OwnerType) pResult);
                    return;
                }
                break;
            case 2:
                if (pNamespaceURI == null || (pNamespaceURI.length() == 0
                        && "signs".equals(pLocalName))) {
                    // The child result is appended to the live list returned by the model, with no
                    // type check at this point.
                    remoteMultiSignsResponseType.getSigns().add(pResult);
                    return;
                }
                break;
            case 3:
                if (pNamespaceURI == null || (pNamespaceURI.length() == 0
                        && "sfda".equals(pLocalName))) {
                    remoteMultiSignsResponseType.getSfda().add(pResult);
                    return;
                }
                break;
            default:
                throw new IllegalStateException("Illegal state: " + __state);
        }
    }

    @Override
	public boolean isFinished() {
        // The element counts as complete once owner has been read. The signs and sfda runs are
        // optional, so state 0 means owner is missing.
        switch (__state) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

}
