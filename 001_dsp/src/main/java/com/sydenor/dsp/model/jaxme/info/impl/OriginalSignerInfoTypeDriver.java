/*
 * Marshals a signer-info element with no attributes and no preferred prefix. Its content is an
 * optional sign_type text child followed by an optional original_signer_certificate child. The
 * certificate is written through the driver that the context's manager registers for the
 * certificate type.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalSignerCertificateType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignerInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OriginalSignerInfoTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(final JMSAXDriverController pController,
            final Object pObject) throws SAXException {
        return new AttributesImpl();
    }

    public String getPreferredPrefix(final String pURI) {
        return null;
    }

    public void marshalChilds(final JMSAXDriverController pController,
            final ContentHandler pHandler, final Object pObject)
            throws SAXException {
        final OriginalSignerInfoType oSignInfo =
            (OriginalSignerInfoType) pObject;
        // A null sign type writes no sign_type element; a non-null one is emitted as a simple text
        // child with an empty namespace URI.
        if (oSignInfo.getSignType() != null) {
            pController.marshalSimpleChild(this, "", "sign_type", oSignInfo.getSignType());       
        }
        // The certificate is written after sign_type, which is the order the handler expects when
        // reading it back.
        if (oSignInfo.getOriginalSignerCertificate() != null) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                                getManagerS(OriginalSignerCertificateType.class).
                                    getDriver(),
                                    "",
                                    "original_signer_certificate",
                            oSignInfo.getOriginalSignerCertificate());
        }
    }
}
