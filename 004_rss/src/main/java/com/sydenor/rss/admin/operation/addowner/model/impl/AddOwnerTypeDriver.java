package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.AddOwnerType;
import com.sydenor.rss.admin.operation.addowner.model.Owner;
import com.sydenor.rss.admin.operation.addowner.model.OwnerType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The JMSAXDriver implementation for @AddOwnerType.
 */
public class AddOwnerTypeDriver
    implements JMSAXDriver {
    public AddOwnerTypeDriver() {
    }
    /**
     * Version is always written because a short cannot be null, so an unset version goes out as 0.
     */
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        AddOwnerType obj = (AddOwnerType) pObject;

        attrs.addAttribute("", "version",
                           pController.getAttrQName(this, "", "version"),
                           "CDATA", pController.getDatatypeConverter().
                           printShort(obj.getVersion()));

        return attrs;
    }

    /**
     * Returns the preferred prefix for the given URI.
     * @param pURI The namespace URI, the preferred prefix has to be returned for.
     * @return Preferred prefix for the URI, pURI; or null, if the preferred prefix
     *   doesn't care.
     */
    public String getPreferredPrefix(String pURI) {
      // Null counts as the empty namespace, so both get the empty prefix.
      if (pURI == null) {
        pURI = "";
      }
      if (pURI.equals("")) {
        return "";
      } else {
        return null;
      }
    }

    public void marshalChilds(JMSAXDriverController pController,
                              ContentHandler pHandler,
                              Object pObject) throws SAXException {
        AddOwnerType obj = (AddOwnerType) pObject;
      {
        OwnerType child = obj.getOwner();
        if (child != null) {
          // A null owner writes nothing; otherwise the Owner element driver writes it under the
          // name owner.
          JMSAXDriver _driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(Owner.class).getDriver();
          pController.marshal(_driver, "", "owner", obj.getOwner());
        }
      }
    }
}
