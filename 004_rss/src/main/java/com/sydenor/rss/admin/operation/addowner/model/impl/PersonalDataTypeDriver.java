/*
 * Writes personal data out as XML made only of child elements: name, name1, name2, nif, telephone
 * and email, each written as simple text in that fixed order. No attributes are produced, and a
 * null field is skipped, so an object with every field null yields an element with no content.
 */
package com.sydenor.rss.admin.operation.addowner.model.impl;

import com.sydenor.rss.admin.operation.addowner.model.PersonalDataType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The JMSAXDriver implementation for @PersonalDataType.
 */
public class PersonalDataTypeDriver
    implements JMSAXDriver {
    public PersonalDataTypeDriver() {
    }
    public AttributesImpl getAttributes(JMSAXDriverController pController,
                                        Object pObject) throws SAXException {
        // Every field is written as a child, so the attribute set is always returned empty.
        AttributesImpl attrs = new AttributesImpl();

        return attrs;
    }

    /**
     * Returns the preferred prefix for the given URI.
     * @param pURI The namespace URI, the preferred prefix has to be returned for.
     * @return Preferred prefix for the URI, pURI; or null, if the preferred prefix
     *   doesn't care.
     */
    public String getPreferredPrefix(String pURI) {
      // Returning null for every URI, including the empty one, leaves the prefix choice to the
      // controller.
      return null;
    }

    /**
     * The order of the blocks below fixes the order of the six children in the output.
     */
    public void marshalChilds(JMSAXDriverController pController,
                              ContentHandler pHandler,
                              Object pObject) throws SAXException {
        PersonalDataType obj = (PersonalDataType) pObject;
      {
        String child = obj.getName();
        // Only null is skipped; an empty name is still written as an empty name element.
        if (child != null) {
          pController.marshalSimpleChild(this, "", "name", obj.getName());
        }
      }
      {
        String child = obj.getName1();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "name1", obj.getName1());
        }
      }
      {
        String child = obj.getName2();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "name2", obj.getName2());
        }
      }
      {
        String child = obj.getNif();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "nif", obj.getNif());
        }
      }
      {
        String child = obj.getTelephone();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "telephone", obj.getTelephone());
        }
      }
      {
        String child = obj.getEmail();
        if (child != null) {
          pController.marshalSimpleChild(this, "", "email", obj.getEmail());
        }
      }
    }
}
