/*
 * Writes an SfdaSignRequestType as SAX output for the JaxMe marshaller. It adds no attributes and
 * emits at most two child elements, sfdaIdentifier followed by DataSignatureOperation. Each child
 * is produced by the driver registered for its type in the JAXB context, so their inner content is
 * defined by those drivers and not here.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataSignatureOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SfdaSignRequestTypeDriver implements JMSAXDriver {
  public SfdaSignRequestTypeDriver() {
  }
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl attributes = new AttributesImpl();
    return attributes;
  }

  /**
   * No preferred prefix is offered for any URI, and every element written here is in the empty
   * namespace.
   */
  public String getPreferredPrefix(String pURI) {
    return null;
  }
  
  /**
   * A null child is skipped, so a request with neither part set becomes an empty element. The
   * second element name is DataSignatureOperation with a capital D, which differs in case style
   * from sfdaIdentifier.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final SfdaSignRequestType sfdaSignRequest = (SfdaSignRequestType) pObject;
    SfdaIdentifierType sfdaIdentifier = sfdaSignRequest.getSfdaIdentifier();
    if (sfdaIdentifier != null) {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(SfdaIdentifierType.class).getDriver();
      pController.marshal(driver, "", "sfdaIdentifier", sfdaSignRequest.getSfdaIdentifier());
    }
    DataSignatureOperationType dataSignatureOperation = sfdaSignRequest.getDataSignatureOperation();
    if (dataSignatureOperation != null) {
      JMSAXDriver driver = pController.getJMMarshaller().getJAXBContextImpl().getManagerS(DataSignatureOperationType.class).getDriver();
      pController.marshal(driver, "", "DataSignatureOperation", sfdaSignRequest.getDataSignatureOperation());
    }
  }
}
