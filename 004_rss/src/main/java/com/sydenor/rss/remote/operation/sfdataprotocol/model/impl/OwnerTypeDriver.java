/*
 * Writes an OwnerType as an element whose only content is the id_owner attribute; marshalChilds
 * emits nothing because the type has no child elements.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OwnerTypeDriver
  implements JMSAXDriver
{
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl result = new AttributesImpl();
    OwnerType _pObject = (OwnerType)pObject;
    String value = _pObject.getIdOwner();
    // A null id_owner leaves the attribute out entirely instead of writing an empty value.
    if (value != null) {
      result.addAttribute("", "id_owner", pController.getAttrQName(this, "", "id_owner"), "CDATA", _pObject.getIdOwner());
    }
    return result;
  }
  
  public String getPreferredPrefix(String pURI)
  {
    return null;
  }
  
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {}
}
