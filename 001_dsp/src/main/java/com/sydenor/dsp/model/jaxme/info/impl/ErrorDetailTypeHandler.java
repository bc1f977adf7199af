/*
 * Reads an ErrorDetail element that carries only attributes and text. The four known unqualified
 * attributes go to their setters, and the text gathered by the framework becomes the value.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ErrorDetailTypeHandler extends JMSAXElementParser {
    public ErrorDetailTypeHandler() {
    }


    /**
     * An attribute in another namespace, or with a name other than the four below, falls through
     * to the superclass.
     */
    public void addAttribute(String pUri, String pLocalName, String pValue) throws SAXException {
        if (pUri == null) pUri = "";
        ErrorDetailType result = (ErrorDetailType) this.result;
        if ("".equals(pUri)) {
            if ("ErrorType".equals(pLocalName)) {
                result.setErrorType(pValue);
                return;
            } else if ("ErrorCode".equals(pLocalName)) {
                result.setErrorCode(pValue);
                return;
            } else if ("ErrorUniqueCode".equals(pLocalName)) {
                result.setErrorUniqueCode(pValue);
                return;
            } else if ("ErrorMessage".equals(pLocalName)) {
                result.setErrorMessage(pValue);
                return;
            }
        }
        super.addAttribute(pUri, pLocalName, pValue);
    }


    /**
     * No child elements are accepted; any nested element is refused.
     */
    public boolean startElement(String pUri, String pName, String pQName, Attributes pAttrs) throws SAXException {
        return false;
    }


    public void endElement(String pUri, String pName, String pQName, Object pResult) throws SAXException {
        ((ErrorDetailType) result).setValue((String) pResult);
    }


    public boolean isFinished() {
        return true;
    }


    public boolean isEmpty() {
        return false;
    }


    /**
     * Atomic content means the framework gathers the element's text and delivers it as pResult to
     * endElement.
     */
    public boolean isAtomic() {
        return true;
    }


}
