/*
 * Writes a ChangePinResponseType out as SAX events for the marshaller. getAttributes supplies the
 * version attribute, and marshalChilds emits the child elements in the order owner, result, then
 * each sfda entry. Nested objects are serialised by drivers looked up from the JAXB context, while
 * the result string is written as a simple child.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ChangePinResponseTypeDriver implements JMSAXDriver {
  
  
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl atts = new AttributesImpl();
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType obj = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType) pObject;
    // Version is a primitive short, so the attribute is always written, and it is 0 when it was
    // never set.
    atts.addAttribute("", 
                      "version", 
                      pController.getAttrQName(this, "", "version"),
                      "CDATA",
                      pController.getDatatypeConverter().printShort(obj.getVersion()));
    return atts;
  }
  
  
  
  
  
  public String getPreferredPrefix(String pURI) {
    return null;
  }



  public void marshalChilds(JMSAXDriverController pController,
                             ContentHandler pHandler, Object pObject)
      throws SAXException {
    com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType obj = (com.sydenor.rss.remote.operation.sfdataprotocol.model.ChangePinResponseType) pObject;
    {
      com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType as = obj.getOwner();
      // Owner and result are optional on output: a null value produces no element.
      if (as != null) {
        JMSAXDriver driver = pController.getJMMarshaller()
                                        .getJAXBContextImpl()
                                        .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType.class)
                                        .getDriver();
        pController.marshal(driver, "", "owner", obj.getOwner());
      }
    }
    {
      String as = obj.getResult();
      if (as != null) {
        pController.marshalSimpleChild(this, "", "result", obj.getResult()); 
      }
    }
    {
      java.util.List as = obj.getSfda();
      // Each list entry is cast to SfdaSignResponseType, so an entry of another type fails with
      // ClassCastException; an empty list writes no sfda elements.
      for (int i = 0;  i < as.size();  i++) {
        JMSAXDriver driver = pController.getJMMarshaller()
                                        .getJAXBContextImpl()
                                        .getManagerS(com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType.class)
                                        .getDriver();
        // Entries are written in list order, which the handler preserves when reading them back.
        pController.marshal(driver, "", "sfda", (com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType)as.get(i));
      }
    }
  }
}
