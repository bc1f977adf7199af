/*
 * Writes an ImportKeyStoreResponseType as SAX events: a version attribute, then an owner child
 * through the OwnerType driver, then result as a simple text child. This is the order
 * ImportKeyStoreResponseTypeHandler expects when reading the response back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponseType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ImportKeyStoreResponseTypeDriver
  implements JMSAXDriver
{
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl result = new AttributesImpl();
    ImportKeyStoreResponseType _pObject = (ImportKeyStoreResponseType)pObject;
    // The primitive version is always written, as "0" when it was never set.
    result.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA", pController.getDatatypeConverter().printShort(_pObject.getVersion()));
    
    return result;
  }
  
  public String getPreferredPrefix(String pURI)
  {
    return null;
  }
  
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {
    ImportKeyStoreResponseType _pObject = (ImportKeyStoreResponseType)pObject;
    OwnerType owner = _pObject.getOwner();
    if (owner != null)
    {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class).getDriver();
      pController.marshal(driver, "", "owner", _pObject.getOwner());
    }
    String resultValue = _pObject.getResult();
    // Unlike owner, result is a plain string, so it is written directly as element text and not
    // through another driver; a null result produces no element.
    if (resultValue != null) {
      pController.marshalSimpleChild(this, "", "result", _pObject.getResult());
    }
  }
}
