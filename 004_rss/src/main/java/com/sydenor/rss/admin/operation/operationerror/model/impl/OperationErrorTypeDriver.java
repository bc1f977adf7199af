/*
 * Writes an OperationErrorType as SAX events for JAXMe marshalling. The version is always written
 * as an attribute. A non-null error is written as a nested element named error, using the driver
 * from the manager registered for the Error interface.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;
import com.sydenor.rss.admin.operation.operationerror.model.OperationErrorType;

import org.apache.ws.jaxme.JMManager;
import org.apache.ws.jaxme.impl.JMSAXDriver;
import org.apache.ws.jaxme.impl.JMSAXDriverController;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class OperationErrorTypeDriver implements JMSAXDriver {

    /** <p>Returns the elements attributes for this XML def.</p>
     */
    public AttributesImpl getAttributes( JMSAXDriverController pController, Object pObject )
            throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        OperationErrorType operationErrorType = (OperationErrorType) pObject;
        // Version is a primitive short, so the attribute is always present; a value that was never
        // set is written as 0 by the datatype converter.
        attributes.addAttribute( "", "version", pController.getAttrQName( this, "", "version" ), "CDATA", pController.getDatatypeConverter().printShort(operationErrorType.getVersion()) );
        return attributes;
    }

    /** <p>Returns the elements preferred prefix for a given namespace.</p>
     */
    public String getPreferredPrefix( String pURI ) {
        // Null and the empty namespace both map to the empty prefix, so unqualified names stay
        // unprefixed; any other URI gets null.
        if (pURI == null) {
            pURI = "";
        }
        if ( pURI.equals("") ) {
            return "";
        } else {
        return null;
        }
    }

    /** <p>Adds the elements children to the result document.</p>
     */
    public void marshalChilds( JMSAXDriverController pController,
                               ContentHandler pHandler,
                               Object pObject ) throws SAXException {
        OperationErrorType operationErrorType = (OperationErrorType) pObject;
        ErrorType error = operationErrorType.getError();
        if (error != null) {
    // Looks up the manager for Error rather than ErrorType, so the child is written by the driver
    // registered for the error element; a null error writes no child at all.
    JMManager manager = pController.getJMMarshaller().getJAXBContextImpl().getManagerS( com.sydenor.rss.admin.operation.operationerror.model.Error.class );
    JMSAXDriver driver = manager.getDriver();
    pController.marshal(driver, "", "error", operationErrorType.getError());
                }
    }
}
