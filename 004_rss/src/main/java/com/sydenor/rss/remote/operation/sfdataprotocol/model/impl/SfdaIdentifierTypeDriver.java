/*
 * Writes an SfdaIdentifierType as SAX output with no attributes and up to two text children,
 * id_sfda followed by nombre_sfda.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SfdaIdentifierTypeDriver implements JMSAXDriver {
  public SfdaIdentifierTypeDriver() {
  }
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl attributes = new AttributesImpl();
    return attributes;
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }
  
  /**
   * The XML names use underscores while the getter names do not. Each child is written only when
   * its value is non-null, so an object with both values null yields an empty element, which
   * SfdaIdentifierTypeHandler still accepts as complete.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final SfdaIdentifierType sfdaIdentifier= (SfdaIdentifierType) pObject;
    String idSfda = sfdaIdentifier.getIdSfda();
    if (idSfda != null) {
      pController.marshalSimpleChild(this, "", "id_sfda", sfdaIdentifier.getIdSfda());
    }
    String nombreSfda = sfdaIdentifier.getNombreSfda();
    if (nombreSfda != null) {
      pController.marshalSimpleChild(this, "", "nombre_sfda", sfdaIdentifier.getNombreSfda());
    }
  }
}
