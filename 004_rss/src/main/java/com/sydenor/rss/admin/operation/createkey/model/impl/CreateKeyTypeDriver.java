/*
 * Writes a CreateKeyType object out as SAX events during JaxMe marshalling. The version goes out
 * as an attribute. The children follow in a fixed order: owner, dn, key_data, repository,
 * pin_data, then parameterList, and each is skipped when its getter returns null. Complex children
 * are handed to the driver registered for their element class, so nested types write themselves
 * through the same controller. This order matches the sequence that CreateKeyTypeHandler accepts
 * when it reads the element back.
 */
package com.sydenor.rss.admin.operation.createkey.model.impl;

/** <p>A {@link org.apache.ws.jaxme.impl.JMSAXDriverController} capable SAX driver for the
 * interface com.sydenor.rss.admin.operation.createkey.model.CreateKeyType</p>
 */
public class CreateKeyTypeDriver implements org.apache.ws.jaxme.impl.JMSAXDriver{

  public org.xml.sax.helpers.AttributesImpl getAttributes(
    org.apache.ws.jaxme.impl.JMSAXDriverController pController, Object pObject)
      throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl result = new org.xml.sax.helpers.AttributesImpl();
    com.sydenor.rss.admin.operation.createkey.model.CreateKeyType elem = (com.sydenor.rss.admin.operation.createkey.model.CreateKeyType) pObject;

    // Version is a primitive short, so it is always written, printed as decimal text by the
    // datatype converter; a version that was never set comes out as 0.
    result.addAttribute("",
                        "version",
                        pController.getAttrQName(this, "", "version"),
                        "CDATA",
                        pController.getDatatypeConverter().printShort(elem.getVersion()));
    return result;
  }

  public String getPreferredPrefix(String pURI)  {
    // A null URI is treated as the empty namespace, so only the empty namespace gets the empty
    // prefix; any other URI gets null, meaning no preferred prefix.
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
    com.sydenor.rss.admin.operation.createkey.model.CreateKeyType elem = (com.sydenor.rss.admin.operation.createkey.model.CreateKeyType) pObject;
    com.sydenor.rss.admin.operation.createkey.model.OwnerType child_elem = elem.getOwner();
    if (child_elem != null) {
      // The driver is looked up by the Owner element class rather than OwnerType, so the child is
      // written with the owner element's driver under the name owner.
      org.apache.ws.jaxme.impl.JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.Owner.class).getDriver();
      pController.marshal(driver, "", "owner", elem.getOwner());
    }
    String simpleel = elem.getDn();
    if (simpleel != null) {
      pController.marshalSimpleChild(this, "", "dn", 
        elem.getDn());
    }
    com.sydenor.rss.admin.operation.createkey.model.KeyDataType child_elem2 = elem.getKeyData();
    if (child_elem2 != null) {
      org.apache.ws.jaxme.impl.JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.KeyData.class).getDriver();
      pController.marshal(driver, "", "key_data", elem.getKeyData());
    }
    String simpleel2 = elem.getRepository();
    if (simpleel2 != null) {
      pController.marshalSimpleChild(this, "", "repository", 
        elem.getRepository());
    }
    com.sydenor.rss.admin.operation.createkey.model.PinDataType child_elem3 = elem.getPinData();
    if (child_elem3 != null) {
      org.apache.ws.jaxme.impl.JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.rss.admin.operation.createkey.model.PinData.class).getDriver();
      pController.marshal(driver, "", "pin_data", elem.getPinData());
    }
    byte[] simpleel3 = elem.getParameterList();
    if (simpleel3 != null) {
      // The raw bytes are written as Base64 text; CreateKeyTypeHandler decodes the same text back
      // into bytes.
      pController.marshalSimpleChild(this, "", "parameterList", 
        org.apache.commons.codec.binary.Base64.encodeBase64String(elem.getParameterList()));
    }
  }
}
