/*
 * Marshals a PinDataType as child elements, with no attributes and no preferred prefix, in the
 * order explicit, pin, pinManager, pinDeliveryManager.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PinDataTypeDriver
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
	  com.sydenor.rss.admin.operation.createkey.model.PinDataType _pObject = (com.sydenor.rss.admin.operation.createkey.model.PinDataType) pObject;
	  java.lang.String _key;
	    

      // explicit is a primitive short with no null state, so it is always written, turned into
      // text by the controller's datatype converter; an object never given a value writes 0.
      pController.marshalSimpleChild( this, "", "explicit",
                                      pController.getDatatypeConverter().printShort( _pObject.getExplicit()));
      // The string children are written only when non-null; _key is a temporary reused for each
      // null test.
      _key = _pObject.getPin();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "pin",
                                        _pObject.getPin());
      }
      _key = _pObject.getPinManager();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "pinManager",
                                        _pObject.getPinManager());
      }
      _key = _pObject.getPinDeliveryManager();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "pinDeliveryManager",
                                        _pObject.getPinDeliveryManager());
      }
  }
}
