/*
 * Builds a signing request that covers several data items from plain arguments, and converts such
 * requests to and from XML bytes with JAXB, using a context for the sfdataprotocol model package.
 * The constructor fills the model object, and the instance classToXML marshals that object. The
 * static classToXML marshals any request passed to it, and XMLToClass reads bytes back into a
 * request. Parsing goes through a namespace-aware SAX reader with external entities and external
 * DTD loading switched off. JAXB, parser-configuration and SAX failures are rethrown as
 * XMLException, and each call creates its own JAXBContext.
 */
package com.sydenor.rss.remote.operation.remotemultisigns.parser;

import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsRequestImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteMultiSignsRequestTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RemoteMultiSignsRequestParser {
    /**
     * Holds the model built by the constructor; it is set once there and never reassigned, so it
     * is non-null for every instance.
     */
    private RemoteMultiSignsRequest remoteSign = null;
    /**
     * Public, static and not final, so an assignment anywhere changes the version stamped on every
     * request constructed afterwards; requests already built keep the value they were given.
     */
    public static short version = 0x0001;
    
    public RemoteMultiSignsRequestParser(String owner,
                                         List <DataToSign> dataToSignList, 
                                         byte[] X509CertSigner, 
                                         String pDigestAlgorithm, 
                                         String pin, 
                                         List <SfdaDataSignRequest> sfdaDataSignRequestList) {
        remoteSign = new RemoteMultiSignsRequestImpl();
        // The owner string is converted into the model's owner type by the shared utility before
        // it is stored.
        remoteSign.setOwner(OperationParserUtil.stringToOwnerType(owner));
        
        // The converted items are appended to the list the getter returns rather than set in one
        // step, so they follow any entries already present.
        remoteSign.getDatatosign().addAll(OperationParserUtil.dataToSignToDataToSignType(dataToSignList));
        remoteSign.setDigestAlgorithm(pDigestAlgorithm);
        
        RemoteMultiSignsRequestType.CertificateType certTypeImpl = new RemoteMultiSignsRequestTypeImpl.CertificateTypeImpl();
        // A null pin is stored as an empty string, whereas RemoteSignRequestParser passes the pin
        // through unchanged.
        certTypeImpl.setPin(pin == null ? "" : pin);
        certTypeImpl.setContent(X509CertSigner);        
        // The converted list may come back null; the guard below then leaves the certificate's
        // sfda list without added entries instead of calling addAll with null.
        List <SfdaSignRequestType> sfdaList = OperationParserUtil.sfdaDataSignRequestToType(sfdaDataSignRequestList);
        if(sfdaList != null)
            certTypeImpl.getSfda().addAll(sfdaList);
        remoteSign.setCertificate(certTypeImpl);
        // The version is read from the static field at this moment, so later changes to the field
        // do not affect this request.
        remoteSign.setVersion(version);        
    }    
    
    //converting class to XML
    public byte[] classToXML() throws XMLException {        
        // Serialises the request built by the constructor; it gives the same output as passing
        // that object to the static overload.
        try {
            //variant using JAXB
            JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
            // No marshaller properties are set, so the output uses JAXB defaults: UTF-8 encoding
            // and no formatted indentation.
            Marshaller marshaller = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(remoteSign, baos);
            return baos.toByteArray();
        } 
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);      
        }
        
    }
    
    /**
     * Static form for a request that did not come from this constructor, such as one returned by
     * XMLToClass.
     */
    public static byte[] classToXML(RemoteMultiSignsRequest remoteSign_) throws XMLException {        
        try {
            //variant using JAXB
            JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
            Marshaller marshaller = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(remoteSign_, baos);
            return baos.toByteArray();
        } 
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);      
        }        
    }
    
    //converting XML to class
    public static RemoteMultiSignsRequest XMLToClass(byte[] xml) throws XMLException {
        try{
             //variant using JAXB
             JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
             Unmarshaller unmarshaller = context.createUnmarshaller();
             // parse without resolving external entities
             SAXParserFactory spf = SAXParserFactory.newInstance();
             // Namespace awareness lets the unmarshaller match elements to the model by namespace
             // as well as local name.
             spf.setNamespaceAware(true);
             // These three features stop the reader from fetching external general entities,
             // external parameter entities and external DTDs; a parser that does not recognise a
             // feature throws a SAXException subclass, which is wrapped below.
             spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
             spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             // A null xml array makes ByteArrayInputStream throw NullPointerException, which
             // reaches the caller unwrapped.
             SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(new ByteArrayInputStream(xml)));
             // If the root element maps to a different model type, the cast throws
             // ClassCastException, which is also not wrapped in XMLException.
             return (RemoteMultiSignsRequest)unmarshaller.unmarshal(source);
        }
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);       
        }
        catch(ParserConfigurationException e){
            // The exception message, rather than an error code, becomes the XMLException text for
            // parser and SAX failures.
            throw new XMLException(e.getMessage(), e);
        }
        catch(SAXException e){
            throw new XMLException(e.getMessage(), e);
        }
    }
}
