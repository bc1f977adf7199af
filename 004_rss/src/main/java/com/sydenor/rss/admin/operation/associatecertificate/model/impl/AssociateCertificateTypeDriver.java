/*
 * Writes an AssociateCertificateType as SAX events for the JaxMe marshaller. getAttributes
 * supplies the version attribute of the opening tag. marshalChilds then emits the owner child
 * through the driver registered for the Owner element.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class AssociateCertificateTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
    /**
     * Write the object attributes defined by control.
     */
    public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController control, Object o) throws org.xml.sax.SAXException {
        org.xml.sax.helpers.AttributesImpl atts = new org.xml.sax.helpers.AttributesImpl();
        com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType) o;
        {
            // version is a primitive short, so it is always written: an object whose version was
            // never set writes 0, and version 12 writes version="12".
            atts.addAttribute("", "version", control.getAttrQName(this, "", "version"), "CDATA", control.getDatatypeConverter().printShort(obj.getVersion()));
        }
        return atts;
    }
    /**
     * Get the objects preferred prefix, or null, if the objects namespace
     * is unknown.
     */
    public String getPreferredPrefix(String pURI) {
        if (pURI == null) {
            pURI = "";
        }
        // Only the empty namespace, which null is treated as, maps to the empty prefix; any other
        // URI gets null.
        if (pURI.equals("")) {
            return "";
        }
        return null;
    }
    /**
     * Write the objects children.
     */
    public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController control, org.xml.sax.ContentHandler handler, Object o) throws org.xml.sax.SAXException {
        com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.AssociateCertificateType) o;

        {
            com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType child = obj.getOwner();
            // A null owner writes no owner element at all.
            if (child != null) {
                // The child is written with the driver registered for the Owner interface, under
                // the unqualified name owner.
                org.apache.ws.jaxme.impl.JMSAXDriver drv = control.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Owner.class).getDriver();
                control.marshal(drv, "", "owner", obj.getOwner());
            }
        }

    }
}
