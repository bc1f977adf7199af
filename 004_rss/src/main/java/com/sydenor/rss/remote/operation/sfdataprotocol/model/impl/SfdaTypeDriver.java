/*
 * Writes a SfdaType as SAX events with no attributes and no preferred prefix. It emits up to three
 * unqualified children in a fixed order, sfdaIdentifier, then DataPrepareOperation, then
 * SfdaError, each through the driver the JAXB context returns for the child's type. This is the
 * order SfdaTypeHandler requires, so the output can be parsed back.
 */
package com.sydenor.rss.remote.operation.sfdataprotocol.model.impl;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.DataPrepareOperationType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaErrorType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaIdentifierType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class SfdaTypeDriver implements JMSAXDriver  {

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
    // The cast requires that the controller is marshalling a SfdaType; any other object fails here
    // with a ClassCastException.
    SfdaType pojo = (SfdaType) pObject;
    {
    final SfdaIdentifierType sfdaIdentifier = pojo.getSfdaIdentifier();
    // Null children are skipped, so an object with all three fields unset produces an element with
    // no children.
    if ( sfdaIdentifier != null ) {
    final JMManager manager = pController.getJMMarshaller()
        .getJAXBContextImpl().getManagerS(SfdaIdentifierType.class);
    final JMSAXDriver driver = manager.getDriver();
    pController.marshal( driver, "", "sfdaIdentifier",
                         pojo.getSfdaIdentifier() );
    }
    }
    
    {
    // The per-type manager lookup makes the child's own driver write its contents, so this class
    // handles only element names and order.
    final DataPrepareOperationType dataPrepareOperation = pojo.getDataPrepareOperation();
    if ( dataPrepareOperation != null ) {
    final JMManager manager = pController.getJMMarshaller()
        .getJAXBContextImpl().getManagerS(DataPrepareOperationType.class);
    final JMSAXDriver driver = manager.getDriver();
    pController.marshal( driver, "", "DataPrepareOperation",
                         pojo.getDataPrepareOperation() );
    }
    }
    
    // SfdaError comes last; moving it earlier would break the order that SfdaTypeHandler's state
    // machine accepts.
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
