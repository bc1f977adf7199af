/*
 * Marshals a change-PIN request. The version attribute is always written. An optional owner
 * element follows, written by the driver registered for OwnerType, and then an optional
 * certificate element written by the nested CertificateTypeDriver. That nested driver writes the
 * certificate content as Base64, each sfda request entry, and the current and new PIN as text
 * children, skipping each one that is null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Элемент - запрос на смену пин-кода.
 */
public class ChangePinRequestTypeDriver implements JMSAXDriver {

    public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject ) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        ChangePinRequestType bean = (ChangePinRequestType) pObject;

        {
            // version is converted with printShort and written on every element, since a primitive
            // short has no null case.
            attrs.addAttribute( "", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort( bean.getVersion() ) );
        }
        return attrs;
    }

    public String getPreferredPrefix( String pURI ) {
        return null;
    }

    public void marshalChilds( JMSAXDriverController pController, ContentHandler pHandler, Object pObject ) throws SAXException {
        ChangePinRequestType bean = (ChangePinRequestType) pObject;
        {
            OwnerType ot = bean.getOwner();
            if (ot != null) {
                JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS( OwnerType.class ).getDriver();
                pController.marshal( driver, "", "owner", bean.getOwner() );
            }
        }
        {
            ChangePinRequestType.CertificateType ct = bean.getCertificate();
            if (ct != null) {
                // This simple name resolves to the nested class below, not the top-level
                // CertificateTypeDriver of this package. It is instantiated directly instead of
                // being looked up in the JAXB context.
                JMSAXDriver driver = new CertificateTypeDriver();
                pController.marshal( driver, "", "certificate", bean.getCertificate() );
            }
        }
    }

    /**
     * Writes the nested certificate element. It carries no attributes, and its children appear in
     * the fixed order content, sfda entries, pin, newpin.
     */
    public static class CertificateTypeDriver implements JMSAXDriver  {

        public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject) throws SAXException {
            AttributesImpl attrs = new AttributesImpl();
            return attrs;
        }

        public String getPreferredPrefix( String pURI ) {
            return null;
        }

        public void marshalChilds( JMSAXDriverController pController, ContentHandler pHandler, Object pObject ) throws SAXException {
            ChangePinRequestType.CertificateType bean = (ChangePinRequestType.CertificateType) pObject;
            byte[] content = bean.getContent();
            if (content != null) {
                // Content bytes are Base64 encoded; a null array skips the element.
                pController.marshalSimpleChild( this, "", "content", org.apache.commons.codec.binary.Base64.encodeBase64String( bean.getContent() ) );
            }
            List sfda =  bean.getSfda();
            // Entries are cast to SfdaSignRequestType, so the list must hold only that type; an
            // empty list writes no sfda elements.
            for (int i = 0;  i < sfda.size();   i++) {
                JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS( SfdaSignRequestType.class ).getDriver();
                pController.marshal(driver, "", "sfda", (SfdaSignRequestType) sfda.get(i));
            }
            String pin = bean.getPin();
            if (pin != null) {
                // Both PIN values are written as plain element text.
                pController.marshalSimpleChild( this, "", "pin", bean.getPin() );
            }
            String newpin = bean.getNewpin();
            if (newpin != null) {
                pController.marshalSimpleChild( this, "", "newpin", bean.getNewpin() );
            }
        }

    }
}
