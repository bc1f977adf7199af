/*
 * Marshals an EsInfoType as a run of Info child elements, one per list entry and in list order,
 * each written by the driver registered for InfoType. The element has no attributes.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EsInfoType;
import com.sydenor.dsp.model.jaxme.info.InfoType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EsInfoTypeDriver implements JMSAXDriver {
    public EsInfoTypeDriver() {
    }


    public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
        return new AttributesImpl();
    }


    public String getPreferredPrefix(String pUri) {
        return null;
    }


    public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
        EsInfoType object = (EsInfoType) pObject;
        {
            List list = object.getInfo();
            // An empty list writes no children. Any entry that is not an InfoType makes the cast
            // throw.
            for (int i = 0;  i < list.size();  i++) {
                pController.marshal(pController.getJMMarshaller().getJAXBContextImpl().getManagerS(InfoType.class).getDriver(), "", "Info", (InfoType) list.get(i));
            }
        }
    }

}
