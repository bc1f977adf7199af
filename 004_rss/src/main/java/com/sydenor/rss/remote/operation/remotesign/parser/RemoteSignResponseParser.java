/*
 * Converts single-item signing responses to and from XML bytes with JAXB, using the sfdataprotocol
 * model package and only static methods. classToXML marshals a given response, and XMLToClass
 * parses bytes through a namespace-aware SAX reader with external entities and external DTD
 * loading turned off. JAXB, parser-configuration and SAX errors are rethrown as XMLException, and
 * each call builds its own context.
 */
package com.sydenor.rss.remote.operation.remotesign.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.RemoteSignResponse;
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

public class RemoteSignResponseParser {
    /**
     * Not read by either method in this class.
     */
    public static short version  = 0x0001;
   
    
    /**
     * The marshaller keeps JAXB defaults: UTF-8 output and no indentation.
     */
    public static byte[] classToXML(RemoteSignResponse rsr_) throws XMLException {        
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
    public static RemoteSignResponse XMLToClass(byte[] xml) throws XMLException {
        try{
             //variant using JAXB
             JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
             // A new context and unmarshaller are created on every call, so nothing is shared
             // between calls.
             Unmarshaller unmarshaller = context.createUnmarshaller();
             // parse without resolving external entities
             SAXParserFactory spf = SAXParserFactory.newInstance();
             spf.setNamespaceAware(true);
             // These feature switches stop the reader from resolving external entities or loading
             // an external DTD; an unrecognised feature ends the call with a wrapped SAX
             // exception.
             spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
             spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
             SAXSource source = new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(new ByteArrayInputStream(xml)));
             // If the root element binds to any model type other than RemoteSignResponse, the cast
             // throws ClassCastException, which reaches the caller unwrapped.
             return (RemoteSignResponse)unmarshaller.unmarshal(source);
        }
        catch(JAXBException e){
            // The JAXB vendor error code becomes the XMLException message, and the original
            // exception is kept as the cause.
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
