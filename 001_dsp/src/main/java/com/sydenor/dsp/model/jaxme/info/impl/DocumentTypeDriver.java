/*
 * Marshals a DocumentType as four unqualified simple child elements, name, version, description
 * and id, in that fixed order. That order matches the one DocumentTypeHandler requires when
 * reading them back. The element carries no attributes and asks for no namespace prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DocumentTypeDriver implements JMSAXDriver {
    public DocumentTypeDriver() {
    }


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        return new AttributesImpl();
    }


    public String getPreferredPrefix(String pUri) {
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        DocumentType object = (DocumentType) pObject;
        // A null property writes no element at all, while an empty string is still written as an
        // empty element.
        if (object.getName() != null) {
            pController.marshalSimpleChild(this, "", "name", object.getName());
        }
        if (object.getVersion() != null) {
            pController.marshalSimpleChild(this, "", "version", object.getVersion());
        }
        if (object.getDescription() != null) {
            pController.marshalSimpleChild(this, "", "description", object.getDescription());
        }
        if (object.getId() != null) {
            pController.marshalSimpleChild(this, "", "id", object.getId());
        }
    }

}
