/*
 * Builds a signing request for a single data item and converts such requests to and from XML bytes
 * with JAXB, using the sfdataprotocol model package. The constructor copies its arguments into a
 * model object and stamps it with the current static version. The instance classToXML marshals
 * that object, the static overload marshals any request, and XMLToClass parses bytes through a
 * namespace-aware SAX reader with external entities and DTD loading disabled. JAXB and parser
 * failures are rethrown as XMLException.
 */
package com.sydenor.rss.remote.operation.remotesign.parser;

import com.sydenor.rss.remote.operation.common.model.SfdaDataSignRequest;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.SfdaSignRequestType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteSignRequestImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.RemoteSignRequestTypeImpl;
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

public class RemoteSignRequestParser {
    /**
     * Assigned once in the constructor and never reassigned, so the instance classToXML always
     * marshals the request built there.
     */
    private RemoteSignRequest remoteSign = null;
    /**
     * Public, static and mutable; the value present at construction time is the one written into
     * each new request.
     */
    public static short version = 0x0001;
    
    public RemoteSignRequestParser(String owner, 
                                   byte[] dataToSign, 
                                   byte[] X509CertSigner, 
                                   String pDigestAlgorithm, 
                                   String pin, 
                                   List <SfdaDataSignRequest> sfdaDataSignRequestList) {
        remoteSign = new RemoteSignRequestImpl();
        remoteSign.setOwner(OperationParserUtil.stringToOwnerType(owner));
        // The data bytes are stored as one array, unlike the multi-item parser, which converts a
        // list of items.
        remoteSign.setDatatosign(dataToSign);
        remoteSign.setDigestAlgorithm(pDigestAlgorithm);
        
        // The certificate part carries the signer's certificate bytes, the pin and any sfda
        // entries; it is attached to the request only after it has been filled.
        RemoteSignRequestTypeImpl.CertificateTypeImpl certTypeImpl = new RemoteSignRequestTypeImpl.CertificateTypeImpl();
        certTypeImpl.setContent(X509CertSigner);
        // The pin is stored as given, so a null pin stays null here, while the multi-item parser
        // replaces null with an empty string.
        certTypeImpl.setPin(pin);
        List <SfdaSignRequestType> sfdaList = OperationParserUtil.sfdaDataSignRequestToType(sfdaDataSignRequestList);
        // A null result from the conversion is skipped, so the certificate gets no added sfda
        // entries instead of addAll receiving null.
        if(sfdaList != null)
            certTypeImpl.getSfda().addAll(sfdaList);
        remoteSign.setCertificate(certTypeImpl);
        // Version is set last from the static field, so every request built by this constructor
        // carries the value held at that moment.
        remoteSign.setVersion(version);        
    }    
    
    //converting class to XML
    public byte[] classToXML() throws XMLException {        
        // Uses the default marshaller settings: UTF-8 output and no formatting.
        try {
            //variant using JAXB
            JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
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
     * Static overload for requests built elsewhere, such as those produced by XMLToClass.
     */
    public static byte[] classToXML(RemoteSignRequest remoteSign_) throws XMLException {        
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
    public static RemoteSignRequest XMLToClass(byte[] xml) throws XMLException {
        try{
            //variant using JAXB
            JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");           
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parse without resolving external entities
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // Turning off external general and parameter entities and external DTD loading keeps
            // parsing limited to the bytes given; a reader that rejects one of these features
            // makes the call fail with a wrapped SAX exception.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // A null array fails in ByteArrayInputStream with NullPointerException before any
            // parsing starts, and that exception is not wrapped.
            SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(new ByteArrayInputStream(xml)));
            // A root element bound to another model type makes this cast throw ClassCastException,
            // which is not wrapped.
            return (RemoteSignRequest)unmarshaller.unmarshal(source);
        }
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);       
        }
        catch(ParserConfigurationException e){
            throw new XMLException(e.getMessage(), e);
        }
        catch(SAXException e){
            throw new XMLException(e.getMessage(), e);
        }
    }
}
