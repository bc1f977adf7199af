/*
 * Writes a DataSignatureOperationType with no attributes. Its children are DataExchange followed
 * by authValue, and each is skipped when null. This order matches
 * DataSignatureOperationTypeHandler, whose state only moves forward and refuses DataExchange once
 * authValue has been read.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DataSignatureOperationTypeDriver implements JMSAXDriver {
    public DataSignatureOperationTypeDriver() {
    }

    /**
     * Always empty; the handler has no addAttribute override either.
     */
    public AttributesImpl getAttributes(JMSAXDriverController driver, Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        return attrs;
    }
    
    public String getPreferredPrefix(String pURI) {
        return null;
    }
    
    public void marshalChilds(JMSAXDriverController driver, ContentHandler pHandler, Object pObject) throws SAXException {
        DataSignatureOperationType pojo = ((DataSignatureOperationType) pObject);
                DataExchangeType dataExchange = pojo.getDataExchange();
        if (dataExchange  != null) {
                        // Uses the driver registered for DataExchangeType, the same lookup as in
                        // DataPrepareOperationTypeDriver.
                        JMSAXDriver subDriver = (JMSAXDriver) driver.getJMMarshaller().getJAXBContextImpl().getManagerS(DataExchangeType.class).getDriver();
            driver.marshal(subDriver, "",  "DataExchange", pojo.getDataExchange());
                    }
         
         String authValue = pojo.getAuthValue();
        if (authValue  != null) {
            // Written as a text-only element in the empty namespace.
            driver.marshalSimpleChild(this, "", "authValue", pojo.getAuthValue());
                    }     
        
    }
}
