/*
 * Marshals a sign request object to SAX events. getAttributes emits the version attribute.
 * marshalChilds writes owner, certificate, datatosign and digestAlgorithm in that order, skipping
 * each one that is null. The order matches the sequence that RemoteSignRequestTypeHandler requires
 * when reading the XML back. The nested certificate driver writes the certificate content, its
 * sfda entries and its pin in the same way.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class RemoteSignRequestTypeDriver implements JMSAXDriver {
    /**
     * The certificate is written by this nested driver, constructed directly, rather than through
     * a manager looked up in the context. It carries no attributes.
     */
    public static class CertificateTypeDriver implements JMSAXDriver{

        @Override
        public AttributesImpl getAttributes(JMSAXDriverController pController,
                Object pObject) throws SAXException {
            AttributesImpl atts = new AttributesImpl();

            return atts;
        }

        @Override
        public String getPreferredPrefix(String pURI) {
            return null;
        }

        @Override
        public void marshalChilds(JMSAXDriverController pController,
                ContentHandler pHandler, Object pObject) throws SAXException {
            RemoteSignRequestType.CertificateType content = (
                    RemoteSignRequestType.CertificateType) pObject;
            byte[] contentBytes = content.getContent();
            if (contentBytes != null) {
                // Binary content is written as Base64 text, so the bytes 1, 2, 3 become "AQID".
                // The reading side decodes it back with the same codec.
                pController.marshalSimpleChild(this, "", "content",
                      org.apache.commons.codec.binary.Base64.encodeBase64String(
                    content.getContent()));
            }
            List sfdaList = content.getSfda();
            // Each sfda entry is written as its own sfda element through the SfdaSignRequestType
            // driver. An empty list writes nothing, and every entry must be an SfdaSignRequestType
            // or the cast fails.
            for(int i=0;i<sfdaList.size();i++){
                JMSAXDriver sfdaDriver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SfdaSignRequestType.class).getDriver();
                pController.marshal(sfdaDriver, "", "sfda", (SfdaSignRequestType) sfdaList.get(i));
            }
            String pin = content.getPin();
            if (pin != null) {
                pController.marshalSimpleChild(this, "", "pin",
                        content.getPin());
            }
        }
    }

    @Override
	public AttributesImpl getAttributes(JMSAXDriverController pController,
            Object pObject) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        RemoteSignRequestType content = (RemoteSignRequestType) pObject;
        // Version is always emitted, even when it was never set, in which case it is written as 0.
        atts.addAttribute("", "version",
                pController.getAttrQName(this, "", "version"), "CDATA",
                pController.getDatatypeConverter().printShort(
                        content.getVersion()));
        return atts;
    }

    @Override
	public String getPreferredPrefix(String pURI) {
        return null;
    }

    @Override
	public void marshalChilds(JMSAXDriverController pController,
            ContentHandler pHandler, Object pObject) throws SAXException {
        RemoteSignRequestType content = (RemoteSignRequestType) pObject;
        OwnerType owner = content.getOwner();
        // Owner is written through the driver registered for OwnerType in the context.
        if (owner != null) {
            JMSAXDriver driver = pController.getJMMarshaller()
                    .getJAXBContextImpl().getManagerS(OwnerType.class)
                    .getDriver();
            pController.marshal(driver, "", "owner", content.getOwner());
        }
        RemoteSignRequestType.CertificateType certificate = content.getCertificate();
        if (certificate != null) {
            JMSAXDriver driver = new CertificateTypeDriver();
            pController.marshal(driver, "", "certificate",
                    content.getCertificate());
        }
        byte[] datatosign = content.getDatatosign();
        // Skipped when null. The handler on the reading side expects datatosign after certificate,
        // so an omitted element is not accepted by it on re-read.
        if (datatosign != null) {
            pController.marshalSimpleChild(this, "", "datatosign",
                  org.apache.commons.codec.binary.Base64.encodeBase64String(
                content.getDatatosign()));
        }
        String digestAlgorithm = content.getDigestAlgorithm();
        if (digestAlgorithm != null) {
            pController.marshalSimpleChild(this, "", "digestAlgorithm",
                    content.getDigestAlgorithm());
        }
    }

}
