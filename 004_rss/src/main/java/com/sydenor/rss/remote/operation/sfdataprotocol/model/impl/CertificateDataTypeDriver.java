/*
 * Writes a CertificateDataType bean out as XML through the JaxMe SAX marshalling controller.
 * getAttributes supplies the id_certificate attribute, and marshalChilds then emits the content
 * and info_certificate child elements in that order. A null value leaves its attribute or element
 * out instead of writing it empty.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.CertificateDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Данные сертификата.
 */
public class CertificateDataTypeDriver implements JMSAXDriver {

    /**
     * Adds id_certificate with an empty namespace and CDATA type only when the bean holds a
     * non-null identifier, so a bean without one yields an empty attribute list.
     */
    public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject ) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        CertificateDataType bean = (CertificateDataType) pObject;

        {
            String attr = bean.getIdCertificate();
            if (attr != null) {
                attrs.addAttribute( "", "id_certificate", pController.getAttrQName(this, "", "id_certificate"), "CDATA", bean.getIdCertificate() );
            }
        }
        return attrs;
    }

    /**
     * Returns null for every namespace URI, so no prefix is proposed.
     */
    public String getPreferredPrefix( String pURI ) {
        return null;
    }

    public void marshalChilds( JMSAXDriverController pController, ContentHandler pHandler, Object pObject ) throws SAXException {
        CertificateDataType bean = (CertificateDataType) pObject;
        // The binary content is written as Base64 text, so the bytes 0x01 0x02 0x03 become AQID; a
        // null array skips the element.
        byte[] content = bean.getContent();
        if (content != null) {
            pController.marshalSimpleChild( this, "", "content", org.apache.commons.codec.binary.Base64.encodeBase64String( bean.getContent() ) );
        }
        String info_certificate = bean.getInfoCertificate();
        if (info_certificate != null) {
            pController.marshalSimpleChild( this, "", "info_certificate", bean.getInfoCertificate() );
        }
    }

}
