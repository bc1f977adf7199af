/*
 * Writes an SfdaErrorType as SAX output with no attributes, followed by the sfdaErrorCode and
 * sfdaErrorMessage text children in that order, each only when its value is non-null.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;

import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SfdaErrorTypeDriver implements JMSAXDriver {
  public SfdaErrorTypeDriver() {
  }
  public AttributesImpl getAttributes(JMSAXDriverController pController, Object pObject) throws SAXException {
    AttributesImpl attributes = new AttributesImpl();
    return attributes;
  }

  public String getPreferredPrefix(String pURI) {
    return null;
  }
  
  /**
   * SfdaErrorTypeHandler reads these back only in this order, and it counts the element complete
   * only once both are present.
   */
  public void marshalChilds(JMSAXDriverController pController, ContentHandler pHandler, Object pObject) throws SAXException {
    final SfdaErrorType sfdaError = (SfdaErrorType) pObject;
    String sfdaErrorCode = sfdaError.getSfdaErrorCode();
    if (sfdaErrorCode != null) {
      pController.marshalSimpleChild(this, "", "sfdaErrorCode", sfdaError.getSfdaErrorCode());
    }
    String sfdaErrorMessage = sfdaError.getSfdaErrorMessage();
    if (sfdaErrorMessage != null) {
      pController.marshalSimpleChild(this, "", "sfdaErrorMessage", sfdaError.getSfdaErrorMessage());
    }
  }
}
