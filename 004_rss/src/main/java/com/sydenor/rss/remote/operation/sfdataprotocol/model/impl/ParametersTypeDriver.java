/*
 * Writes a ParametersType as an element with no attributes and up to two text children, key then
 * value. This is the order ParametersTypeHandler requires when reading the element back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ParametersTypeDriver
  implements JMSAXDriver
{
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl result = new AttributesImpl();
    

    return result;
  }
  
  public String getPreferredPrefix(String pURI)
  {
    return null;
  }
  
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {
    ParametersType _pObject = (ParametersType)pObject;
    String key = _pObject.getKey();
    // Each child is skipped when its string is null, so a parameter with only a value writes just
    // a value element.
    if (key != null) {
      pController.marshalSimpleChild(this, "", "key", _pObject.getKey());
    }
    String value = _pObject.getValue();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "value", _pObject.getValue());
    }
  }
}
