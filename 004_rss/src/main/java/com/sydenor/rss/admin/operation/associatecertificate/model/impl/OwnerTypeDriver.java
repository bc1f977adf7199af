/*
 * Writes an OwnerType as SAX events. getAttributes emits id_owner on the opening tag, and
 * marshalChilds emits the nested certificate through the driver registered for the Certificate
 * element.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class OwnerTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
    /**
     * Write the object attributes defined by control.
     */
    public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController control, Object o) throws org.xml.sax.SAXException {
        org.xml.sax.helpers.AttributesImpl atts = new org.xml.sax.helpers.AttributesImpl();
        com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType) o;
        {
            String id_owner = obj.getIdOwner();
            // A null id writes no attribute, while an empty string still writes id_owner with an
            // empty value.
            if (id_owner != null) {
                atts.addAttribute("", "id_owner", control.getAttrQName(this, "", "id_owner"), "CDATA", obj.getIdOwner());
            }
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
        // Only the empty namespace, which null is treated as, gets the empty prefix; any other URI
        // yields null.
        if (pURI.equals("")) {
            return "";
        }
        return null;
    }
    /**
     * Write the objects children.
     */
    public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController control, org.xml.sax.ContentHandler handler, Object o) throws org.xml.sax.SAXException {
        com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.OwnerType) o;

        {
            com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType child = obj.getCertificate();
            // Without a certificate, the owner is written with no child element.
            if (child != null) {
                org.apache.ws.jaxme.impl.JMSAXDriver drv = control.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Certificate.class).getDriver();
                // The certificate is written under the unqualified name certificate, using the
                // driver looked up by the Certificate interface.
                control.marshal(drv, "", "certificate", obj.getCertificate());
            }
        }

    }
}
