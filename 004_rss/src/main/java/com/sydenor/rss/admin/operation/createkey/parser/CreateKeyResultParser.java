/*
 * Builds a create-key result model holding the operation name, result, info text and the
 * certificate request in byte and text form, and converts it to and from XML with JAXB on the
 * operation-result model package. The constructor fills the model and classToXML marshals it. The
 * static XMLToClass parses bytes independently of any instance. JAXB errors become XMLException
 * with the JAXB error code and cause.
 */
package com.sydenor.rss.admin.operation.createkey.parser;

import com.sydenor.rss.admin.operation.operationresult.model.CreateKeyResult;
import com.sydenor.rss.admin.operation.operationresult.model.impl.CreateKeyResultImpl;
import com.sydenor.rss.admin.operation.operationresult.model.impl.CreateKeyResultTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class CreateKeyResultParser {
    
    //VERSION
    public static final short version = 1;

    private CreateKeyResult createKeyResult;
      
    /**
     * The version parameter shadows the class constant, so the model gets the caller's value;
     * passing CreateKeyResultParser.version gives 1.
     */
    public CreateKeyResultParser(short version, String name, String result, String info, byte []csr, String csrb64) {
                
        createKeyResult = new CreateKeyResultImpl();        
        
        // Set version
        createKeyResult.setVersion(version);
        
        // All result details sit in one nested operation object, which is attached to the root
        // model below.
        CreateKeyResultTypeImpl.OperationTypeImpl pOperation = new CreateKeyResultTypeImpl.OperationTypeImpl();
            
        //Report Data
            pOperation.setInfo(info);
            pOperation.setName(name);
            pOperation.setResult(result);
            // The byte and text forms of the request are stored as given, with no check that they
            // agree or are non-null.
            pOperation.setCsr(csr);
            pOperation.setCsrPEM(csrb64);
            
                
            //ADD Operation
            createKeyResult.setOperation(pOperation);
            createKeyResult.setVersion(version);
    }
    
    public byte[] classToXML() throws XMLException{
        try {
            JAXBContext contextResult =JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationresult.model");
            Marshaller m = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            m.marshal(createKeyResult, baos);
            return baos.toByteArray();
        } catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        }
    }

    public static CreateKeyResult XMLToClass(byte[] xml) throws XMLException{
        
        try {
        JAXBContext context =JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationresult.model");
            Unmarshaller unmarshaller = context.createUnmarshaller();  
            
            // A root element of another type from the same package makes this cast throw
            // ClassCastException, which is not wrapped.
            return (CreateKeyResult)unmarshaller.unmarshal(new ByteArrayInputStream(xml));

        } catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        }
    }
    
}
