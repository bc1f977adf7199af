package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Marshaller for the class {@link CredentialTypeImpl}.
 */
public class CredentialTypeDriver implements JMSAXDriver {
    public CredentialTypeDriver() {
    }

    /**
     * Writes the content of the object to the SAX handler.
     * This method is intended for marshalling child elements only.
     * Therefore, it does not generate the start element call. That
     * has been already done by the {@link
     * JMSAXDriverController} or a subclass.
     * The method may be overwritten by subclasses.
     */
    public void marshalChilds(JMSAXDriverController pController,
                              ContentHandler pHandler,
                              Object pObject)
            throws SAXException {
        // Children are written in the order id, type, description, which is the only order
        // CredentialTypeHandler accepts when reading them back. A null field is left out entirely
        // rather than written as an empty element.
        final CredentialType _pObj = (CredentialType) pObject;
        if (_pObj.getId() != null) {
            pController.marshalSimpleChild(this, "", "id", _pObj.getId());
        }
        if (_pObj.getType() != null) {
            pController.marshalSimpleChild(this, "", "type", _pObj.getType());
        }
        if (_pObj.getDescription() != null) {
            pController.marshalSimpleChild(this, "", "description", _pObj.getDescription());
        }
    }

    /** Returns a set of XML attributes, which
     * are added to the objects start tag.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject)
            throws SAXException {
        // No attributes are written, because every field of this type is a child element.
        return new AttributesImpl();
    }

    /** Returns the preferred namespace prefix; this driver
     * has none and returns null.
     */
    public String getPreferredPrefix(String pD) {
        return null;
    }
}
