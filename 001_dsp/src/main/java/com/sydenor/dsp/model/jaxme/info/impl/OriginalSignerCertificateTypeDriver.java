/*
 * Marshals a signer certificate as an element whose data is all in attributes: each non-null
 * string property becomes a CDATA attribute with no namespace URI, named after the property. The
 * element has no children and asks for no preferred prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OriginalSignerCertificateTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(final JMSAXDriverController pController,
            final Object pObject) throws SAXException {
        // Attributes are added in a fixed order: SubjectDN, NotBefore, NotAfter, SHA1FingerPrint,
        // IssuerDN, SerialNumber. A null property is skipped rather than written empty, so a
        // certificate with every property null yields no attributes.
        final AttributesImpl attrs = new AttributesImpl();
        // The cast requires pObject to implement OriginalSignerCertificateType.
        final OriginalSignerCertificateType cert = (OriginalSignerCertificateType) pObject;
        if (cert.getSubjectDN() != null) {
            // Values are written as given; the strings are not checked or reformatted here.
            attrs.addAttribute("", "SubjectDN",
                               pController.getAttrQName(this, "", "SubjectDN"),
                               "CDATA", cert.getSubjectDN());
        }
        if (cert.getNotBefore() != null) {
            attrs.addAttribute("", "NotBefore",
                               pController.getAttrQName(this, "", "NotBefore"),
                               "CDATA", cert.getNotBefore());
        }
        if (cert.getNotAfter() != null) {
            attrs.addAttribute("", "NotAfter",
                               pController.getAttrQName(this, "", "NotAfter"),
                               "CDATA", cert.getNotAfter());
        }
        if (cert.getSHA1FingerPrint() != null) {
            attrs.addAttribute("", "SHA1FingerPrint",
                               pController.getAttrQName(this, "", "SHA1FingerPrint"),
                               "CDATA", cert.getSHA1FingerPrint());
        }
        if (cert.getIssuerDN() != null) {
            attrs.addAttribute("", "IssuerDN",
                               pController.getAttrQName(this, "", "IssuerDN"),
                               "CDATA", cert.getIssuerDN());
        }
        if (cert.getSerialNumber() != null) {
            attrs.addAttribute("", "SerialNumber",
                               pController.getAttrQName(this, "", "SerialNumber"),
                               "CDATA", cert.getSerialNumber());
        }
        return attrs;
    }

    public String getPreferredPrefix(final String pURI) {
        return null;
    }

    /**
     * Nothing is written as content, so the element is emitted without children.
     */
    public void marshalChilds(final JMSAXDriverController pController,
            final ContentHandler pHandler, final Object pObject)
            throws SAXException {
           
    }
}
