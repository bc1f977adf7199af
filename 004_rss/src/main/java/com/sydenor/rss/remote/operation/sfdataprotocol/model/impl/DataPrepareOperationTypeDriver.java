/*
 * Writes a DataPrepareOperationType as SAX output for the JaxMe marshaller. getAttributes builds
 * the element's attributes: authValueSingleUse is always written, while the two dates and
 * certificateInfo are written only when non-null. marshalChilds then writes the nested
 * DataExchange element through whatever driver is registered for DataExchangeType. Dates are
 * formatted with the marshaller's dateTime format, and DataPrepareOperationTypeHandler parses them
 * back with the unmarshaller's format.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;

import java.util.Calendar;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DataPrepareOperationTypeDriver implements JMSAXDriver {
    public DataPrepareOperationTypeDriver() {
    }

    public AttributesImpl getAttributes(JMSAXDriverController driver, Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        DataPrepareOperationType pojo = ((DataPrepareOperationType) pObject);
        // The flag is a primitive, so it is always written, including when it is false.
        attrs.addAttribute("", "authValueSingleUse", driver.getAttrQName(this, "", "authValueSingleUse"), "CDATA", driver.getDatatypeConverter().printBoolean(pojo.isAuthValueSingleUse()));
        Calendar dateStart = pojo.getDateStartAuthValue();
        // A null date writes no attribute, and on reading a missing attribute leaves the field
        // null.
        if (dateStart != null) {
        attrs.addAttribute("", "dateStartAuthValue", driver.getAttrQName(this, "", "dateStartAuthValue"), "CDATA", driver.getJMMarshaller().getDateTimeFormat().format(pojo.getDateStartAuthValue()));
        }
        Calendar dateEnd = pojo.getDateEndAuthValue();
        if (dateEnd != null) {
        attrs.addAttribute("", "dateEndAuthValue", driver.getAttrQName(this, "", "dateEndAuthValue"), "CDATA", driver.getJMMarshaller().getDateTimeFormat().format(pojo.getDateEndAuthValue()));
        }      
        if (pojo.getCertificateInfo() != null) {
            attrs.addAttribute("", "certificateInfo", driver.getAttrQName(this, "", "certificateInfo"), "CDATA", pojo.getCertificateInfo());
        }   
        return attrs;
    }
    
    public String getPreferredPrefix(String pURI) {
        // null means no preferred prefix; every name this driver writes is in the empty namespace.
        return null;
    }
    
    public void marshalChilds(JMSAXDriverController driver, ContentHandler pHandler, Object pObject) throws SAXException {
        DataPrepareOperationType pojo = ((DataPrepareOperationType) pObject);
                DataExchangeType dataExchange = pojo.getDataExchange();
        if (dataExchange  != null) {
                        // The sub-driver comes from the context's manager for DataExchangeType, so
                        // the DataExchange output depends on the driver registered there.
                        JMSAXDriver subDriver = (JMSAXDriver) driver.getJMMarshaller().getJAXBContextImpl().getManagerS(DataExchangeType.class).getDriver();
            // The element name "DataExchange" in the empty namespace is the one
            // DataPrepareOperationTypeHandler.startElement looks for.
            driver.marshal(subDriver, "",  "DataExchange", pojo.getDataExchange());
                    }
        
    }

}
