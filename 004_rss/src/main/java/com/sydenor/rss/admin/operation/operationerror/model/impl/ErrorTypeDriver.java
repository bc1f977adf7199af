/*
 * Writes an ErrorType as SAX events for JAXMe marshalling. The code becomes an attribute, while
 * message and detail become simple child elements, all in the empty namespace. Each null value is
 * left out, so an error with no fields set marshals as an empty element.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ErrorTypeDriver implements JMSAXDriver {

    /** <p>Returns the elements attributes for this XML def.</p>
     */
    public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject )
            throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        ErrorType errorType = (ErrorType) pObject;
        String code = errorType.getCode();
        // A null code produces no attribute at all, rather than an empty one.
        if (code != null) {
            attributes.addAttribute("", "code", pController.getAttrQName(this, "", "code"), "CDATA", errorType.getCode());
        }
        return attributes;
    }

    /** <p>Returns the elements preferred prefix for a given namespace.</p>
     */
    public String getPreferredPrefix( String pURI ) {
        // No preferred prefix is offered for any namespace.
        return null;
    }


    /** <p>Adds the elements children to the result document.</p>
     */
    public void marshalChilds( JMSAXDriverController pController,
                               ContentHandler pHandler,
                               Object pObject ) throws SAXException {
        ErrorType errorType = (ErrorType) pObject;
        // Message is written before detail, and the order matters: ErrorTypeHandler accepts
        // message first and accepts detail only after it, so changing the order here breaks
        // reading the output back.
        String message = errorType.getMessage();
        if (message != null) {
    String childNamespaceURI = "";
    String childLocalName = "message";
    pController.marshalSimpleChild(this, childNamespaceURI, childLocalName, errorType.getMessage());
                }
        String detail = errorType.getDetail();
        if (detail != null) {
    String childNamespaceURI = "";
    String childLocalName = "detail";
    pController.marshalSimpleChild(this, childNamespaceURI, childLocalName, errorType.getDetail());
                }
    }
}
