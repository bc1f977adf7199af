/*
 * Writes owner data out as XML: id_owner becomes an attribute, while unit and personal_data become
 * child elements in that order, with the nested personal data delegated to the driver registered
 * for PersonalData. Fields that are null are left out rather than written empty.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.OwnerType;
import com.sydenor.rss.admin.operation.addowner.model.PersonalData;
import com.sydenor.rss.admin.operation.addowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The JMSAXDriver implementation for @OwnerType.
 */
public class OwnerTypeDriver
    implements JMSAXDriver {
    public OwnerTypeDriver() {
    }
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject) throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        OwnerType obj = (OwnerType) pObject;

        {
          String value = obj.getIdOwner();
          // A null identifier omits the attribute; an empty string still produces an empty
          // id_owner attribute.
          if (value != null) {
            attrs.addAttribute("", "id_owner", pController.getAttrQName(this, "", "id_owner"), "CDATA", obj.getIdOwner());
          }
        }

        return attrs;
    }

    /**
     * Returns the preferred prefix for the given URI.
     * @param pURI The namespace URI, the preferred prefix has to be returned for.
     * @return Preferred prefix for the URI, pURI; or null, if the preferred prefix
     *   doesn't care.
     */
    public String getPreferredPrefix(String pURI) {
      // A null URI is read as the empty namespace, so both null and "" yield the empty prefix and
      // any other URI yields null.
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
        OwnerType obj = (OwnerType) pObject;
      {
        String child = obj.getUnit();
        if (child != null) {
          // unit is written before personal_data, which is the order the owner parser accepts them
          // in.
          pController.marshalSimpleChild(this, "", "unit", obj.getUnit());
        }
      }
      {
        PersonalDataType child = obj.getPersonalData();
        if (child != null) {
          // The driver is looked up on each call from the marshaller's context, so it follows
          // whatever that context registers for PersonalData.
          JMSAXDriver _driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(PersonalData.class).getDriver();
          pController.marshal(_driver, "", "personal_data", obj.getPersonalData());
        }
      }
    }
}
