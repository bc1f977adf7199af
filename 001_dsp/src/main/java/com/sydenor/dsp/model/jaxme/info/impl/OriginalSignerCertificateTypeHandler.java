/*
 * Parses a signer certificate element whose data arrives only as attributes: each known attribute
 * with no namespace is copied into the matching string property of the object under construction.
 * Child elements are never claimed, and the element counts as finished from the start.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;

import org.apache.ws.jaxme.impl.JMSAXElementParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OriginalSignerCertificateTypeHandler extends JMSAXElementParser {
    @Override
    public void addAttribute(final String pURI, final String pLocalName, final String pValue) throws SAXException {
        // A null URI is treated as the empty namespace, so both forms match the names below.
        String uri = pURI;
        if (uri == null) {
            uri = "";
        }

        final OriginalSignerCertificateType o = (OriginalSignerCertificateType) result;
        // Only the six known names are mapped, and each match returns at once, so one attribute
        // sets at most one property.
        if ("".equals(uri)) {
            if ("SubjectDN".equals(pLocalName)) {
                o.setSubjectDN(pValue);
                return;
            }
            if ("NotBefore".equals(pLocalName)) {
                o.setNotBefore(pValue);
                return;
            }
            if ("NotAfter".equals(pLocalName)) {
                o.setNotAfter(pValue);
                return;
            }
            if ("SHA1FingerPrint".equals(pLocalName)) {
                o.setSHA1FingerPrint(pValue);
                return;
            }
            if ("IssuerDN".equals(pLocalName)) {
                o.setIssuerDN(pValue);
                return;
            }
            if ("SerialNumber".equals(pLocalName)) {
                o.setSerialNumber(pValue);
                return;
            }            
        }
        // Attributes with another namespace or an unknown name fall through to the base class
        // handling.
        super.addAttribute(uri, pLocalName, pValue);
    }

    public boolean startElement(final String pURI,
            final String pLocalName,
            final String pQName,
            final Attributes pAtts) throws SAXException {
        // Returning false refuses every child element.
        return false;
    }

    public void endElement(final String pURI, final String pName,
                           final String pQName, final Object pResult)
                           throws SAXException {
    }

    public boolean isFinished() {
        return true;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean isAtomic() {
        return false;
    }    
}
