package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CustodyUserType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Marshaller for the class {@link CustodyUserTypeImpl}.
 */
public class CustodyUserTypeDriver implements JMSAXDriver {
    public CustodyUserTypeDriver() {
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
        // Children are written in the order id, rol, domain, local_user_id, which is the only
        // order CustodyUserTypeHandler accepts. A null field is skipped.
        final CustodyUserType _pObj = (CustodyUserType) pObject;
        if (_pObj.getId() != null) {
            pController.marshalSimpleChild(this, "", "id", _pObj.getId());
        }
        if (_pObj.getRol() != null) {
            pController.marshalSimpleChild(this, "", "rol", _pObj.getRol());
        }
        if (_pObj.getDomain() != null) {
            pController.marshalSimpleChild(this, "", "domain", _pObj.getDomain());
        }
        if (_pObj.getLocalUserId() != null) {
            // The element name local_user_id differs from the property name localUserId.
            pController.marshalSimpleChild(this, "", "local_user_id", _pObj.getLocalUserId());
        }
    }

    /** Returns a set of XML attributes, which
     * are added to the objects start tag.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject)
            throws SAXException {
        // No attributes are written, because all four fields are child elements.
        return new AttributesImpl();
    }

    /** Returns the preferred namespace prefix; this driver
     * has none and returns null.
     */
    public String getPreferredPrefix(String pD) {
        return null;
    }
}
