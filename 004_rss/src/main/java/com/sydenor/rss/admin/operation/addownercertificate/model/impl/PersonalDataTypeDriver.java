/*
 * Writes a PersonalDataType as SAX events with no attributes and up to six simple text children:
 * name, name1, name2, nif, telephone and email. Each is written only when non-null, in that fixed
 * order.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PersonalDataTypeDriver
  implements JMSAXDriver
{
  /**
   * Always an empty attribute set; this type writes none.
   */
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject)
    throws SAXException
  {
    AttributesImpl attributes = new AttributesImpl();
    return attributes;
  }
  
  /**
   * No preferred prefix is suggested for any namespace.
   */
  public String getPreferredPrefix(String pURI)
  {
    return null;
  }
  
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {
    // This order must match PersonalDataTypeHandler, which only accepts these children moving
    // forward, so a reordering here would make it refuse elements when reading back.
    PersonalDataType personalData = (PersonalDataType)pObject;
    String name = personalData.getName();
    if (name != null) {
      pController.marshalSimpleChild(this, "", "name", personalData.getName());
    }
    // A null name or name1 is simply left out here, although the handler needs both before it
    // reports the element finished.
    String name1 = personalData.getName1();
    if (name1 != null) {
      pController.marshalSimpleChild(this, "", "name1", personalData.getName1());
    }
    String name2 = personalData.getName2();
    if (name2 != null) {
      pController.marshalSimpleChild(this, "", "name2", personalData.getName2());
    }
    String nif = personalData.getNif();
    if (nif != null) {
      pController.marshalSimpleChild(this, "", "nif", personalData.getNif());
    }
    String telephone = personalData.getTelephone();
    if (telephone != null) {
      pController.marshalSimpleChild(this, "", "telephone", personalData.getTelephone());
    }
    String email = personalData.getEmail();
    if (email != null) {
      pController.marshalSimpleChild(this, "", "email", personalData.getEmail());
    }
  }
}
