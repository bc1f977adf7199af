/*
 * Writes a MetadataType object as child elements with no namespace and no attributes, in the order
 * name, type, operation, each value, then ignoreCase, which is the order the matching handler
 * accepts them.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.MetadataType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class MetadataTypeDriver implements JMSAXDriver {

  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    return new AttributesImpl();
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pOut, Object pObject) throws SAXException {
    MetadataType target = (MetadataType) pObject;

    // Null string fields are left out rather than written as empty elements.
    if (target.getMetadataName() != null) {
      pController.marshalSimpleChild(this, "", "metadata_name", target.getMetadataName());
    }

    if (target.getMetadataType() != null) {
      pController.marshalSimpleChild(this, "", "metadata_type", target.getMetadataType());
    }

    if (target.getMetadataOperation() != null) {
      pController.marshalSimpleChild(this, "", "metadata_operation", target.getMetadataOperation());
    }

    List list = target.getMetadataValue();
    for (int i = 0; i < list.size();  i++) {
      // Null entries in the value list are skipped, so a list of three entries with one null
      // writes two metadata_value elements.
      if (( (String) list.get(i)) != null) {
        pController.marshalSimpleChild(this, "", "metadata_value", (String) list.get(i));
      }
    }

      // Always written, since a boolean cannot be null; printBoolean turns the flag into its XML
      // Schema lexical form.
      pController.marshalSimpleChild(this, "", "metadata_ignoreCase", pController.getDatatypeConverter().printBoolean(  target.isMetadataIgnoreCase() ));
  }
}
