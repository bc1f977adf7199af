/*
 * Writes an ImportKeyStoreRequestType out as SAX events. getAttributes supplies the version
 * attribute, and marshalChilds emits owner and then store, each through the driver registered for
 * that child's type. This child order matches the order ImportKeyStoreRequestTypeHandler requires
 * when reading the request back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ImportKeyStoreRequestTypeDriver
  implements JMSAXDriver
{
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl result = new AttributesImpl();
    ImportKeyStoreRequestType _pObject = (ImportKeyStoreRequestType)pObject;
    // version is a primitive short, so this attribute is always written; an object never given a
    // version is written as version="0".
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
    ImportKeyStoreRequestType _pObject = (ImportKeyStoreRequestType)pObject;
    OwnerType owner = _pObject.getOwner();
    // A null owner or store is skipped, not written as an empty element, so either child may be
    // missing from the output.
    if (owner != null)
    {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(OwnerType.class).getDriver();
      pController.marshal(driver, "", "owner", _pObject.getOwner());
    }
    StoreType store = _pObject.getStore();
    if (store != null)
    {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(StoreType.class).getDriver();
      pController.marshal(driver, "", "store", _pObject.getStore());
    }
  }
}
