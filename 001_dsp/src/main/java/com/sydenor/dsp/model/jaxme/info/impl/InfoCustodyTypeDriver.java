/*
 * Marshals an InfoCustodyType to SAX events. getAttributes supplies the generationDate attribute,
 * and marshalChilds writes each InfoDocument entry as a child element by delegating to the driver
 * registered for InfoDocumentType.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.InfoCustodyType;

import java.util.List;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class InfoCustodyTypeDriver implements JMSAXDriver {
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    final AttributesImpl result = new AttributesImpl();
    final InfoCustodyType object = (InfoCustodyType) pObject;
    // A null date leaves the attribute out entirely instead of writing an empty value.
    if (object.getGenerationDate() != null) {
      result.addAttribute("", "generationDate", pController.getAttrQName(this, "", "generationDate"), "CDATA", object.getGenerationDate());
    }
    return result;
  }

  public String getPreferredPrefix(String pURI) {
    // Returning null means there is no preferred prefix for any namespace.
    return null;
  }

  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final InfoCustodyType object = (InfoCustodyType) pObject;
    final List InfoDocument = object.getInfoDocument();
    // Entries are written in list order, and an empty list writes no children; each entry is cast
    // to InfoDocumentType, so any other object in the list throws ClassCastException.
    for (int i = 0;  i < InfoDocument.size();  i++) {
      final JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(com.sydenor.dsp.model.jaxme.info.InfoDocumentType.class).getDriver();
      pController.marshal(driver, "", "InfoDocument", (com.sydenor.dsp.model.jaxme.info.InfoDocumentType) InfoDocument.get(i));
    }
  }
}
