package com.sydenor.rss.admin.operation.deleteowner.model.impl;

import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwnerType;
import com.sydenor.rss.admin.operation.deleteowner.model.Owner;
import com.sydenor.rss.admin.operation.deleteowner.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 *  JaxMe driver for "DeleteOwnerType".
 */
public class DeleteOwnerTypeDriver implements JMSAXDriver {
    /**
     * Called by the marshaller for computing the attributes of the object.
     * @param pController  Reference to the controller, which calls us
     * @param pObject  Object, which is being marshalled.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        DeleteOwnerType deleteOwnerType = (DeleteOwnerType) pObject;
        // Version is always written because a short cannot be null. An unset version is written as
        // "0".
        attributes.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(deleteOwnerType.getVersion()));
        return attributes;
    }
    /**
     * Called by the marshaller for determining the prefix to be used.
     * @param pURI  URI of the namespace, for which we may return a prefix.
     */
    public String getPreferredPrefix(String pURI) {
        // A null URI counts as the empty namespace. Only that namespace gets a preferred prefix,
        // the empty one. Other URIs return null and the marshaller chooses.
        if (pURI == null) { pURI = ""; }
        if ("".equals(pURI)) {
            return "";
        }
        return null;
    }
    /**
     * Called by the marshaller for generating the child elements.
     * @param pController  Reference to the controller, which calls us.
     * @param pHandler  SAX ContentHandler, which is to be notified.
     * @param pObject  Object, which is being marshalled.
     */
    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        DeleteOwnerType deleteOwnerType = (DeleteOwnerType) pObject;
        OwnerType owner = deleteOwnerType.getOwner();
        // A null owner is skipped, so the element is written with only its version attribute.
        if (owner != null) {
            // The driver is looked up through the context by the Owner element interface, so owner
            // output follows that element's driver.
            JMSAXDriver ownerDriver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Owner.class).getDriver();
            pController.marshal(ownerDriver, "", "owner", deleteOwnerType.getOwner());
        }
    }
}
