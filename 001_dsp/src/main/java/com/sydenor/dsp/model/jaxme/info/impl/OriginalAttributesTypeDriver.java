/*
 * Writes an OriginalAttributesType object as name and value child elements with no namespace and
 * no attributes, in the order the matching handler reads them.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.OriginalAttributesType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OriginalAttributesTypeDriver implements JMSAXDriver {

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pOut, Object pObject) throws SAXException {
    OriginalAttributesType target = (OriginalAttributesType) pObject;

    // Null properties are left out, so an object with only a value writes a single value element.
    if (target.getName() != null) {
      pController.marshalSimpleChild(this, "", "name", target.getName());
    }

    if (target.getValue() != null) {
      pController.marshalSimpleChild(this, "", "value", target.getValue());
    }
  }
}
