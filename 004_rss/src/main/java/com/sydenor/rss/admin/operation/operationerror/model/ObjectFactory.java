/*
 * Creates instances of the operation error model through a JAXMe JAXB context built for this
 * package, and keeps a lazily created map of named properties.
 */
package com.sydenor.rss.admin.operation.operationerror.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
    private JAXBContextImpl jaxbContext;
    private Map properties;
    public ObjectFactory() throws JAXBException {
        // The cast needs the JAXB provider to return the JAXMe implementation; with any other
        // provider it fails with ClassCastException.
        jaxbContext = (JAXBContextImpl) JAXBContext.
            newInstance("com.sydenor.rss.admin.operation.operationerror.model");
    }

    public Object newInstance( Class pElementInterface ) throws JAXBException {
        // Looks up the manager registered for the given interface and returns a new element object
        // from it; each create method below casts this result to its own type.
        return jaxbContext.getManager( pElementInterface ).getElementJ();
    }

    public Object getProperty( String pName ) {
        return properties == null ? null : properties.get( pName );
    }

    public void setProperty( String pName, Object pValue ) {
        // The map is made on the first set, so getProperty returns null for every name until then.
        if ( properties == null ) {
            properties = new HashMap();
        }
        properties.put( pName, pValue );
    }

    public OperationError createOperationError() throws JAXBException {
        return (OperationError) newInstance( OperationError.class );
    }

    public OperationErrorType createOperationErrorType() throws JAXBException {
        return (OperationErrorType) newInstance( OperationErrorType.class );
    }

    public Error createError() throws JAXBException {
        return (Error) newInstance( Error.class );
    }

    public ErrorType createErrorType() throws JAXBException {
        return (ErrorType) newInstance( ErrorType.class );
    }

}
