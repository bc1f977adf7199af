/*
 * Converts a request to delete an owner between its JAXB object form and XML bytes. The
 * constructor builds the request object once, with the given owner id and version 1, and
 * classToXML marshals that object. The static XMLToClass goes the other way and needs no instance.
 * Both directions build a JAXB context from the same model package and rethrow any JAXBException
 * as an XMLException that carries its error code.
 */
package com.sydenor.rss.admin.operation.deleteowner.parser;

import com.sydenor.rss.admin.operation.deleteowner.model.DeleteOwner;
import com.sydenor.rss.admin.operation.deleteowner.model.impl.DeleteOwnerImpl;
import com.sydenor.rss.admin.operation.deleteowner.model.impl.OwnerTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class DeleteOwnerParser {
    
    /**
     * Set only in the constructor, so repeated classToXML calls on one instance marshal the same
     * object.
     */
    private DeleteOwner deleteOwner = null;
    public static final short version = 1;

    public DeleteOwnerParser(String owner) {

        deleteOwner = new DeleteOwnerImpl();
        deleteOwner.setVersion((short)1);
        OwnerTypeImpl pOwner = new OwnerTypeImpl();
        pOwner.setIdOwner(owner);
        deleteOwner.setOwner(pOwner);
    }

    public byte[] classToXML() throws XMLException {

        try {

            JAXBContext contextResult = JAXBContext.newInstance( "com.sydenor.rss.admin.operation.deleteowner.model" ); //NOI18N
            Marshaller marshaller = contextResult.createMarshaller();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(deleteOwner, baos);


            return baos.toByteArray();
            
        } catch ( JAXBException e ) {

            throw new XMLException(e.getErrorCode(), e);
        }
    }
    
    public static DeleteOwner XMLToClass(byte[] xml) throws XMLException {
        
        try {

            JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.deleteowner.model");
            Unmarshaller unmarshaller = context.createUnmarshaller();

            // The cast assumes the root maps to DeleteOwner; any other root fails with an
            // unchecked ClassCastException, which is not wrapped in XMLException.
            return (DeleteOwner)unmarshaller.unmarshal(new ByteArrayInputStream(xml));

        } catch (JAXBException e) {

            throw new XMLException(e.getErrorCode(), e);
        }
    }
    
}
