/*
 * Writes an OwnerType object out as SAX events for the JaxMe marshaller. Attributes come from
 * getAttributes, where only id_owner is built, and child elements come from marshalChilds, which
 * emits unit, personal_data and certificate in that order and skips any that are null. Nested
 * objects are handed to the drivers registered in the context for PersonalData and Certificate, so
 * their inner fields are written by those drivers.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.Certificate;
import com.sydenor.rss.admin.operation.addownercertificate.model.CertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;
import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalData;
import com.sydenor.rss.admin.operation.addownercertificate.model.PersonalDataType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JAXBContextImpl;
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
    AttributesImpl attributes = new AttributesImpl();
    OwnerType owner = (OwnerType)pObject;
    String idOwner = owner.getIdOwner();
    // A null id_owner leaves the attribute out entirely rather than writing an empty value.
    if (idOwner != null) {
      attributes.addAttribute("", "id_owner", 
        pController.getAttrQName(this, "", "id_owner"), 
        "CDATA", 
        owner.getIdOwner());
    }
    return attributes;
  }
  
  /**
   * A null URI is treated as empty, and only the empty namespace gets a prefix, the empty one, so
   * unqualified names are written bare; any other URI returns null.
   */
  public String getPreferredPrefix(String pURI)
  {
    if (pURI == null) {
      pURI = "";
    }
    if (pURI.equals("")) {
      return "";
    }
    return null;
  }
  
  /**
   * The order of the three blocks sets the order of child elements in the output, and it matches
   * the order OwnerTypeHandler accepts them in when reading back.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject)
    throws SAXException
  {
    OwnerType owner = (OwnerType)pObject;
    String unit = owner.getUnit();
    if (unit != null) {
      pController.marshalSimpleChild(this, "", "unit", owner.getUnit());
    }
    PersonalDataType personalData = owner.getPersonalData();
    if (personalData != null)
    {
      // The driver is looked up through the marshaller's context on each call, keyed by the
      // PersonalData element interface, and the object is written under the element name
      // personal_data.
      JAXBContextImpl ctx = pController.getJMMarshaller().getJAXBContextImpl();
      JMManager manager = ctx.getManagerS(PersonalData.class);
      JMSAXDriver driver = manager.getDriver();
      pController.marshal(driver, "", "personal_data", owner.getPersonalData());
    }
    CertificateType certificate = owner.getCertificate();
    if (certificate != null)
    {
      JAXBContextImpl ctx = pController.getJMMarshaller().getJAXBContextImpl();
      JMManager manager = ctx.getManagerS(Certificate.class);
      JMSAXDriver driver = manager.getDriver();
      pController.marshal(driver, "", "certificate", owner.getCertificate());
    }
  }
}
