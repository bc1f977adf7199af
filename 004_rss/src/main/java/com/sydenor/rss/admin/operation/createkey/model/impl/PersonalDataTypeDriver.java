/*
 * Marshals a PersonalDataType as child elements, with no attributes and no preferred prefix.
 * marshalChilds writes name, name1, name2, nif, telephone and email in that fixed order, the same
 * order PersonalDataTypeHandler accepts when reading.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

public class PersonalDataTypeDriver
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
	  // Each field is read once into the temporary _key to test for null and then read again for
	  // the value. A null field is left out, so an object with only name and email set yields a
	  // name element followed by an email element.
	  com.sydenor.rss.admin.operation.createkey.model.PersonalDataType _pObject = (com.sydenor.rss.admin.operation.createkey.model.PersonalDataType) pObject;
	  java.lang.String _key;
	    

      _key = _pObject.getName();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "name",
                                        _pObject.getName());
      }
      _key = _pObject.getName1();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "name1",
                                        _pObject.getName1());
      }
      _key = _pObject.getName2();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "name2",
                                        _pObject.getName2());
      }
      _key = _pObject.getNif();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "nif",
                                        _pObject.getNif());
      }
      _key = _pObject.getTelephone();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "telephone",
                                        _pObject.getTelephone());
      }
      _key = _pObject.getEmail();
      if (_key != null) { 
        pController.marshalSimpleChild( this, "", "email",
                                        _pObject.getEmail());
      }
  }
}
