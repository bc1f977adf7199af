/*
 * Writes an AddOwnerCertificateType as SAX output. getAttributes supplies the version attribute,
 * getPreferredPrefix maps only the empty namespace to the empty prefix, and marshalChilds writes
 * the nested owner element through the driver registered for Owner. Nothing else is written.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model.impl;

import com.sydenor.rss.admin.operation.addownercertificate.model.AddOwnerCertificateType;
import com.sydenor.rss.admin.operation.addownercertificate.model.Owner;
import com.sydenor.rss.admin.operation.addownercertificate.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;

@SuppressWarnings({"all","unchecked"})
public class AddOwnerCertificateTypeDriver implements JMSAXDriver {
  public org.xml.sax.helpers.AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws org.xml.sax.SAXException {
    org.xml.sax.helpers.AttributesImpl attrs = new org.xml.sax.helpers.AttributesImpl();
    AddOwnerCertificateType pojo = (AddOwnerCertificateType) pObject;
    // version is a primitive short, so it is always written; a value that was never set prints as
    // 0.
    attrs.addAttribute("", "version", pController.getAttrQName(this, "", "version"), "CDATA",
      pController.getDatatypeConverter().printShort(pojo.getVersion()));
    return attrs;
  }

  public String getPreferredPrefix(String pURI) {
    if (pURI == null) {
      pURI = "";
    }
    // Only the empty namespace gets a prefix, the empty one; any other URI returns null.
    if (pURI.equals("")) {
      return "";
    }
      return null;
  }

  public void marshalChilds(JMSAXDriverController pController, org.xml.sax.ContentHandler pHandler, Object pObject) throws org.xml.sax.SAXException {
    AddOwnerCertificateType pojo = (AddOwnerCertificateType) pObject;
    {
    OwnerType tmp = pojo.getOwner();
    // A null owner writes no element; otherwise the Owner manager's driver writes it under the
    // local name owner with no namespace.
    if (tmp != null) {
      JMSAXDriver currentDriver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Owner.class).getDriver();

      pController.marshal(currentDriver, "", "owner", pojo.getOwner());
    } 
    }
  }

}
