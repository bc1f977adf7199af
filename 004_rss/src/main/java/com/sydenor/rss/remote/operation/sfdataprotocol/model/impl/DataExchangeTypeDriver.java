/*
 * Serialises a DataExchangeType to SAX events. getAttributes writes the callPrepareOperation flag,
 * and marshalChilds writes every parametersApp entry followed by every parametersUser entry. Both
 * lists hold ParametersType objects and use the driver registered for that type, differing only in
 * the element name written.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DataExchangeTypeDriver implements JMSAXDriver {
  
  
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType obj = (com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType) pObject;
    // The flag is a primitive boolean read through isCallPrepareOperation, so the attribute is
    // always present, printed by the datatype converter.
    atts.addAttribute("", 
                      "callPrepareOperation", 
                      pController.getAttrQName(this, "", "callPrepareOperation"),
                      "CDATA",
                      pController.getDatatypeConverter().printBoolean(obj.isCallPrepareOperation()));
    return atts;
  }
  
  
  
  
  
  public String getPreferredPrefix(String pURI) {
    return null;
  }



  public void marshalChilds(JMSAXDriverController pController,
                             ContentHandler pHandler, Object pObject)
      throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType obj = (com.sydenor.rss.remote.operation.sfdataprotocol.model.DataExchangeType) pObject;
    {
      // All parametersApp elements are written before any parametersUser element, each list in its
      // own order; an empty list contributes nothing.
      java.util.List as = obj.getParametersApp();
      for (int i = 0;  i < as.size();  i++) {
        JMSAXDriver driver = pController.getJMMarshaller()
                                        .getJAXBContextImpl()
                                        .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class)
                                        .getDriver();
        // Entries are cast to ParametersType, so a list holding any other type makes marshalling
        // throw ClassCastException.
        pController.marshal(driver, "", "parametersApp", (com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType)as.get(i));
      }
    }
    {
      java.util.List as = obj.getParametersUser();
      for (int i = 0;  i < as.size();  i++) {
        JMSAXDriver driver = pController.getJMMarshaller()
                                        .getJAXBContextImpl()
                                        .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType.class)
                                        .getDriver();
        // Same driver and cast as for parametersApp; only the element name parametersUser differs.
        pController.marshal(driver, "", "parametersUser", (com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType)as.get(i));
      }
    }
  }
}
