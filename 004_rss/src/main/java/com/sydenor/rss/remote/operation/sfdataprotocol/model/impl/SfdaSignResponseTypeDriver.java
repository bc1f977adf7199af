/*
 * Writes a SfdaSignResponseType as SAX events. It adds no attributes and requests no namespace
 * prefix, then emits sfdaIdentifier followed by SfdaError, each through the driver registered for
 * that child's type. This order is the one SfdaSignResponseTypeHandler accepts.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignResponseType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SfdaSignResponseTypeDriver implements JMSAXDriver  {

  public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject )
    throws SAXException {
    AttributesImpl attrs = new AttributesImpl();
    return attrs;
  }

  public String getPreferredPrefix( String pURI ) { return null; }



  public void marshalChilds( JMSAXDriverController pController,
                             ContentHandler pHandler,
                             Object pObject )
    throws SAXException {
    SfdaSignResponseType pojo = (SfdaSignResponseType) pObject;
    {
    final SfdaIdentifierType sfdaIdentifier = pojo.getSfdaIdentifier();
    // A null child is left out entirely rather than written as an empty element. The handler
    // accepts this because both children are optional.
    if ( sfdaIdentifier != null ) {
    final JMManager manager = pController.getJMMarshaller()
        .getJAXBContextImpl().getManagerS(SfdaIdentifierType.class);
    final JMSAXDriver driver = manager.getDriver();
    // The empty namespace URI matches the unqualified names the handler compares against when
    // reading.
    pController.marshal( driver, "", "sfdaIdentifier",
                         pojo.getSfdaIdentifier() );
    }
    }
    
    // SfdaError is written after sfdaIdentifier; swapping the two blocks would produce output the
    // handler rejects at the second child.
    final SfdaErrorType sfdaError = pojo.getSfdaError();
    if ( sfdaError != null ) {
    final JMManager manager = pController.getJMMarshaller()
        .getJAXBContextImpl().getManagerS(SfdaErrorType.class);
    final JMSAXDriver driver = manager.getDriver();
    pController.marshal( driver, "", "SfdaError",
                         pojo.getSfdaError() );
    }
    
  }

}
