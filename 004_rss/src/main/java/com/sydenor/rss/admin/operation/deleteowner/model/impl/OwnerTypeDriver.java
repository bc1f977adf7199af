package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 *  JaxMe driver for "OwnerType".
 */
public class OwnerTypeDriver implements JMSAXDriver {
    /**
     * Called by the marshaller for computing the attributes of the object.
     * @param pController  Reference to the controller, which calls us
     * @param pObject  Object, which is being marshalled.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        OwnerType ownerType = (OwnerType) pObject;
        final String v_idOwner = ownerType.getIdOwner();
        // A null id is left out as an attribute. An empty string is still written as id_owner="".
        if (v_idOwner != null) {
            attributes.addAttribute("", "id_owner", pController.getAttrQName(this, "", "id_owner"), "CDATA", ownerType.getIdOwner());
        }
        return attributes;
    }
    /**
     * Called by the marshaller for determining the prefix to be used.
     * @param pURI  URI of the namespace, for which we may return a prefix.
     */
    public String getPreferredPrefix(String pURI) {
        // No prefix is preferred for any namespace, including the empty one.
        return null;
    }
    /**
     * Called by the marshaller for generating the child elements.
     * @param pController  Reference to the controller, which calls us.
     * @param pHandler  SAX ContentHandler, which is to be notified.
     * @param pObject  Object, which is being marshalled.
     */
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    }
}
