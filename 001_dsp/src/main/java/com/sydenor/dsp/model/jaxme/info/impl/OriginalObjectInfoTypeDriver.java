/*
 * Writes the children of an object-info element as SAX events during marshalling: first each
 * original_attributes entry in list order, then the optional OriginalSignatureInfo element. Each
 * child goes through the driver that the context's manager registers for its interface, with an
 * empty namespace URI. The element itself carries no attributes and asks for no preferred prefix.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalAttributesType;
import com.sydenor.dsp.model.jaxme.info.OriginalObjectInfoType;
import com.sydenor.dsp.model.jaxme.info.OriginalSignatureInfoType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OriginalObjectInfoTypeDriver implements JMSAXDriver {
    public AttributesImpl getAttributes(final JMSAXDriverController pController,
            final Object pObject) throws SAXException {
        // No attributes are written for this element, because all of its data is in child
        // elements.
        return new AttributesImpl();
    }

    public String getPreferredPrefix(final String pURI) {
        return null;
    }

    public void marshalChilds(final JMSAXDriverController pController,
            final ContentHandler pHandler, final Object pObject)
            throws SAXException {
        final OriginalObjectInfoType oObjectInfo =
            (OriginalObjectInfoType) pObject;
        final List originalAttributes = oObjectInfo.getOriginalAttributes();
        // Elements are emitted in list order, and an empty list writes none; each entry must
        // implement OriginalAttributesType or the cast fails.
        for (int i = 0;  i < originalAttributes.size(); i++) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                            getManagerS(OriginalAttributesType.class).getDriver(),
                            "",
                            "original_attributes",
                            (OriginalAttributesType) originalAttributes.get(i));
        }
        // When the signature info is null, its element is left out entirely rather than written
        // empty.
        if (oObjectInfo.getOriginalSignatureInfo() != null) {
            pController.marshal(
                    pController.getJMMarshaller().
                            getJAXBContextImpl().
                            getManagerS(OriginalSignatureInfoType.class).getDriver(),
                            "",
                            "OriginalSignatureInfo",
                            oObjectInfo.getOriginalSignatureInfo());
        }
    }
}
