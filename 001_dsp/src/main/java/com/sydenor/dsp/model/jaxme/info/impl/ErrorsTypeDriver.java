/*
 * Marshals an ErrorsType as a sequence of ErrorDetail child elements, one per list entry and in
 * list order, with no attributes of its own. Each entry is written by the driver registered for
 * ErrorDetailType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;
import com.sydenor.dsp.model.jaxme.info.ErrorsType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ErrorsTypeDriver implements JMSAXDriver {
    public ErrorsTypeDriver() {
    }


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        return new AttributesImpl();
    }


    public String getPreferredPrefix(String pUri) {
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        ErrorsType object = (ErrorsType) pObject;
        {
            List list = object.getErrorDetail();
            // An empty list writes an element with no children. Each entry must be an
            // ErrorDetailType, or the cast throws.
            for (int i = 0;  i < list.size();  i++) {
                pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(ErrorDetailType.class).getDriver(), "", "ErrorDetail", (ErrorDetailType) list.get(i));
            }
        }
    }

}
