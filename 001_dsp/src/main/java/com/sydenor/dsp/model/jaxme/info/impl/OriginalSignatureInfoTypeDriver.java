/*
 * Marshals a signature-info element with no attributes and no preferred prefix. Its only content
 * is an optional DocumentInfo child, written with an empty namespace URI through the driver that
 * the context's manager registers for DocumentInfoType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.DocumentInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OriginalSignatureInfoTypeDriver implements JMSAXDriver {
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
        // The cast requires pObject to implement OriginalSignatureInfoType; anything else throws
        // ClassCastException.
        final OriginalSignatureInfoType oSigInfo =
            (OriginalSignatureInfoType) pObject;
        // A null document info writes no child at all, which leaves the element empty.
        if (oSigInfo.getDocumentInfo() != null) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                            getManagerS(DocumentInfoType.class).getDriver(),
                            "",
                            "DocumentInfo",
                            oSigInfo.getDocumentInfo());
            
        }
    }
}
