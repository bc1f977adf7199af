/*
 * Converts the response to a multi-data signing request to and from XML bytes with JAXB, using the
 * sfdataprotocol model package. An instance wraps an existing response for marshalling, while the
 * static methods marshal any given response or parse bytes back into one. Parsing uses a
 * namespace-aware SAX reader with external entities and external DTD loading turned off. JAXB,
 * parser-configuration and SAX errors are rethrown as XMLException.
 */
package com.sydenor.rss.remote.operation.remotemultisigns.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteMultiSignsResponse;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RemoteMultiSignsResponseParser {
    /**
     * Stored exactly as given and never checked for null here, so a null response only fails when
     * classToXML tries to marshal it.
     */
    private RemoteMultiSignsResponse rsr = null;
    /**
     * Not read by any code in this class; it is exposed as a public, mutable static field.
     */
    public static short version = 0x0001;
    
    public RemoteMultiSignsResponseParser(RemoteMultiSignsResponse rsr_) {
        rsr = rsr_;
    }
    
    //converting class to XML
    public byte[] classToXML() throws XMLException {        
        // Marshals the wrapped response with a fresh context and default marshaller settings.
        try {
            //variant using JAXB
            JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
            Marshaller marshaller = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(rsr, baos);
            return baos.toByteArray();
        } 
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);      
        }
        
    }
    
    /**
     * Static form that needs no instance, for responses obtained elsewhere.
     */
    public static byte[] classToXML(RemoteMultiSignsResponse rsr_) throws XMLException {       
        try {
            //variant using JAXB
            JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
            Marshaller marshaller = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            marshaller.marshal(rsr_, baos);
            return baos.toByteArray();
        } 
        catch(JAXBException e){
            throw new XMLException(e.getErrorCode(), e);      
        }        
    }
    
    //converting XML to class
    public static RemoteMultiSignsResponse XMLToClass(byte[] xml) throws XMLException {        
        try{
             //variant using JAXB
             JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
             Unmarshaller unmarshaller = context.createUnmarshaller();
             // parse without resolving external entities
             SAXParserFactory spf = SAXParserFactory.newInstance();
             spf.setNamespaceAware(true);
             // The external-entity and DTD features are disabled before the reader is created; an
             // unsupported feature name raises a SAX exception, which is rethrown as XMLException.
             spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
             spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(new ByteArrayInputStream(xml)));
             // The cast assumes the root element binds to RemoteMultiSignsResponse; any other root
             // type causes an unwrapped ClassCastException.
             return (RemoteMultiSignsResponse)unmarshaller.unmarshal(source);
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
