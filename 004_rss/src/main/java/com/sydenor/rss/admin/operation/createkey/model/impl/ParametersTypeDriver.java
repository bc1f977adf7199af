/*
 * Writes a ParametersType back out as XML children: no attributes, no preferred namespace prefix,
 * and the key and value elements in that order.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class ParametersTypeDriver
  implements org.apache.ws.jaxme.impl.JMSAXDriver
{
  public org.xml.sax.helpers.AttributesImpl
    getAttributes( org.apache.ws.jaxme.impl.JMSAXDriverController pController,
                   java.lang.Object pObject)
    throws org.xml.sax.SAXException
  {
    org.xml.sax.helpers.AttributesImpl attrs
      = new org.xml.sax.helpers.AttributesImpl();
    return attrs;
  }

  public java.lang.String getPreferredPrefix( String pURI) {
    return null;
  }

  public void marshalChilds(
        org.apache.ws.jaxme.impl.JMSAXDriverController pController,
        org.xml.sax.ContentHandler pHandler, Object pObject)
    throws org.xml.sax.SAXException
  {
	  // _key is a temporary reused for each null test. A null key or value produces no element at
	  // all, so an object with neither set marshals with an empty element body.
	  com.sydenor.rss.admin.operation.createkey.model.ParametersType _pObject = (com.sydenor.rss.admin.operation.createkey.model.ParametersType) pObject;
	  java.lang.String _key;
	    

      _key = _pObject.getKey();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "key",
                                        _pObject.getKey());
      }
      _key = _pObject.getValue();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "value",
                                        _pObject.getValue());
      }
  }
}
