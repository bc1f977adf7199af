/*
 * Writes a ParametersType as SAX events: no attributes, then key and value as simple text children
 * in that order, each skipped when null.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.ParametersType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ParametersTypeDriver
  implements JMSAXDriver
{
  /**
   * Always an empty attribute set, since this type writes no attributes.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl attributes = new AttributesImpl();
    return attributes;
  }
  
  /**
   * Returns null for every URI, so no preferred prefix is suggested.
   */
  public String getPreferredPrefix(String pURI)
  {
    return null;
  }
  
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {
    // This order must match ParametersTypeHandler, which accepts key first and value second.
    ParametersType parameters = (ParametersType)pObject;
    String key = parameters.getKey();
    if (key != null) {
      pController.marshalSimpleChild(this, "", "key", parameters.getKey());
    }
    String value = parameters.getValue();
    if (value != null) {
      pController.marshalSimpleChild(this, "", "value", parameters.getValue());
    }
  }
}
