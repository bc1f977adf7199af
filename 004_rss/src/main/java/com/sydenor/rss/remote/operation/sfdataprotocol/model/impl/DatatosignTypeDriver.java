/*
 * Writes a DatatosignType with no attributes. idData is written as a text child and data as Base64
 * text, and each is omitted when null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DatatosignType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DatatosignTypeDriver implements JMSAXDriver {
    public DatatosignTypeDriver() {
    }

    public AttributesImpl getAttributes(JMSAXDriverController driver, Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        return attrs;
    }
    
    public String getPreferredPrefix(String pURI) {
        return null;
    }
    
    public void marshalChilds(JMSAXDriverController driver, ContentHandler pHandler, Object pObject) throws SAXException {
        DatatosignType pojo = ((DatatosignType) pObject);
         String idData = pojo.getIdData();
        if (idData  != null) {
            // Text element in the empty namespace, written before data so the output order is
            // always idData then data.
            driver.marshalSimpleChild(this, "", "idData", pojo.getIdData());
                    }           
             byte[] data = pojo.getData();
        if (data  != null) {
            // Bytes are Base64-encoded with commons-codec so that binary content can be carried as
            // element text; a null array writes no element.
            driver.marshalSimpleChild(this, "", "data", org.apache.commons.codec.binary.Base64.encodeBase64String(pojo.getData()));
                    }           
        
    }
}
