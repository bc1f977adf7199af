/*
 * Writes an OwnerType as SAX events. id_owner becomes an optional attribute. unit text follows,
 * then a nested personal_data element, and each is left out when null. personal_data is written by
 * the driver registered for the PersonalData element class, using the same controller.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

/** <p>A {@link org.apache.ws.jaxme.impl.JMSAXDriverController} capable SAX driver for the
 * interface com.sydenor.rss.admin.operation.createkey.model.OwnerType</p>
 */
public class OwnerTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver{

  public org.xml.sax.helpers.AttributesImpl getAttributes(
    org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pObject)
      throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl result = new org.xml.sax.helpers.AttributesImpl();
    com.sydenor.rss.admin.operation.createkey.model.OwnerType elem = (com.sydenor.rss.admin.operation.createkey.model.OwnerType) pObject;

    String attr = elem.getIdOwner();
    // Unlike the short version in CreateKeyTypeDriver, id_owner is a String, so a null value
    // leaves the attribute out entirely.
    if (attr != null) {
      result.addAttribute("",
                          "id_owner",
                          pController.getAttrQName(this, "", "id_owner"),
                          "CDATA",
                          elem.getIdOwner());
    }
    return result;
  }

  public String getPreferredPrefix(String pURI)  {
    // Null is treated as the empty namespace, and only that namespace gets the empty prefix; any
    // other URI returns null.
    if (pURI == null) { pURI = ""; }
    if (("").equals(pURI)) {
      return "";
    } else {
      return null;
    }
  }

  public void marshalChilds(org.apache.ws.jaxme.impl.JMSAXDriverController pController,
     org.xml.sax.ContentHandler pHandler, Object pObject)
      throws org.xml.sax.SAXException {
    com.sydenor.rss.admin.operation.createkey.model.OwnerType elem = (com.sydenor.rss.admin.operation.createkey.model.OwnerType) pObject;
    String simpleel = elem.getUnit();
    if (simpleel != null) {
      pController.marshalSimpleChild(this, "", "unit", 
        elem.getUnit());
    }
    com.sydenor.rss.admin.operation.createkey.model.PersonalDataType child_elem = elem.getPersonalData();
    if (child_elem != null) {
      // The nested driver is fetched from the marshaller's context on each call and given the
      // element name personal_data.
      org.apache.ws.jaxme.impl.JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PersonalData.class).getDriver();
      pController.marshal(driver, "", "personal_data", elem.getPersonalData());
    }
  }
}
