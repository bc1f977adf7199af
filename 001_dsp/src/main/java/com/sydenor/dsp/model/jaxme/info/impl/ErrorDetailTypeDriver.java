/*
 * Marshals an ErrorDetailType as an element whose four string properties become unqualified CDATA
 * attributes and whose value becomes its text content. It uses the same attribute names that
 * ErrorDetailTypeHandler maps back on reading, so the two stay in step.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ErrorDetailTypeDriver implements JMSAXDriver {
    public ErrorDetailTypeDriver() {
    }


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        ErrorDetailType object = (ErrorDetailType) pObject;
        // A null property is left out of the attribute list, so reading the element back leaves it
        // null. The qualified name is taken from the controller rather than built here.
        if (object.getErrorType() != null) {
            String str = object.getErrorType();
            attrs.addAttribute("", "ErrorType", pController.getAttrQName(this, "", "ErrorType"), "CDATA", str);
        }
        if (object.getErrorCode() != null) {
            String str = object.getErrorCode();
            attrs.addAttribute("", "ErrorCode", pController.getAttrQName(this, "", "ErrorCode"), "CDATA", str);
        }
        if (object.getErrorUniqueCode() != null) {
            String str = object.getErrorUniqueCode();
            attrs.addAttribute("", "ErrorUniqueCode", pController.getAttrQName(this, "", "ErrorUniqueCode"), "CDATA", str);
        }
        if (object.getErrorMessage() != null) {
            String str = object.getErrorMessage();
            attrs.addAttribute("", "ErrorMessage", pController.getAttrQName(this, "", "ErrorMessage"), "CDATA", str);
        }
        return attrs;
    }


    public String getPreferredPrefix(String pUri) {
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        ErrorDetailType object = (ErrorDetailType) pObject;
        String str = object.getValue();
        // Null and empty values both write no text, so after a write and a read the two cannot be
        // told apart.
        if (str != null  &&  str.length() > 0) {
            char[] chars = str.toCharArray();
            pHandler.characters(chars, 0, chars.length);
        }
    }

}
