/*
 * Writes a CertificateType's children as SAX events in a fixed order: id_certificate, content,
 * module, then one sfda element per list entry. It writes no attributes. Simple values become text
 * children, and each sfda entry is passed to the driver registered for the Sfda element.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model.impl;

public class CertificateTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver {
    /**
     * Write the object attributes defined by control.
     */
    public org.xml.sax.helpers.AttributesImpl getAttributes(org.apache.ws.jaxme.impl.JMSAXDriverController control, Object o) throws org.xml.sax.SAXException {
        // Certificates carry no attributes, so the returned list is always empty.
        org.xml.sax.helpers.AttributesImpl atts = new org.xml.sax.helpers.AttributesImpl();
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
        if (pURI.equals("")) {
            return "";
        }
        return null;
    }
    /**
     * Write the objects children.
     */
    public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController control, org.xml.sax.ContentHandler handler, Object o) throws org.xml.sax.SAXException {
        com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType obj = (com.sydenor.rss.admin.operation.associatecertificate.model.CertificateType) o;

        {
            String child = obj.getIdCertificate();
            // Null fields are skipped, so an unset id, content or module writes no element.
            if (child != null) {
                control.marshalSimpleChild(this, "", "id_certificate", obj.getIdCertificate());

            }
        }

        {
            byte[] child = obj.getContent();
            if (child != null) {
                // The bytes are written as Base64 text; for example, the three bytes 1, 2, 3
                // become AQID.
                control.marshalSimpleChild(this, "", "content", org.apache.commons.codec.binary.Base64.encodeBase64String(obj.getContent()));

            }
        }

        {
            String child = obj.getModule();
            if (child != null) {
                control.marshalSimpleChild(this, "", "module", obj.getModule());

            }
        }

        {
            java.util.List list = obj.getSfda();
            // An empty list writes no sfda elements. A null list would throw NullPointerException
            // here, but CertificateTypeImpl creates one up front.
            for (int i = 0;  i < list.size();  i++) {
                org.apache.ws.jaxme.impl.JMSAXDriver drv = control.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.associatecertificate.model.Sfda.class).getDriver();
                control.marshal(drv, "", "sfda", (com.sydenor.rss.admin.operation.associatecertificate.model.SfdaType) list.get(i));
            }
        }
    }
}
