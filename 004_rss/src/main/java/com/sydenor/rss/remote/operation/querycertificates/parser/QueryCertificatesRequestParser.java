/*
 * Builds a certificate query request that holds only an owner id and the version, and converts
 * such requests to and from XML with JAXB. The constructor fills the held object that the instance
 * classToXML marshals. The static classToXML and XMLToClass handle requests obtained elsewhere;
 * XMLToClass parses through secureSource. Every JAXB failure caught here is rethrown as
 * XMLException.
 */
package com.sydenor.rss.remote.operation.querycertificates.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.QueryCertificatesRequestImpl;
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
import org.xml.sax.XMLReader;

public class QueryCertificatesRequestParser {

	/**
	 * Created in the constructor; only the instance classToXML reads it.
	 */
	private QueryCertificatesRequest queryCertificate = null;
	
	public static short version = 1;

	/**
	 * The owner id goes in unchanged, null included. The request carries no data other than owner
	 * and version.
	 */
	public QueryCertificatesRequestParser(String owner){		
		queryCertificate = new QueryCertificatesRequestImpl();
		
		OwnerTypeImpl ownerImpl = new OwnerTypeImpl();
		ownerImpl.setIdOwner(owner);
		
		queryCertificate.setVersion(version);
		queryCertificate.setOwner(ownerImpl);
	}
	
	
	/**
	 * Transforma la clase en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public byte[] classToXML() throws XMLException{		
		byte[] result;

		try {
			// Same steps as the static overload below, applied to the object built by the
			// constructor.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(queryCertificate, baos);			
		    result = baos.toByteArray();
		} 
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		return result;
	}

	/**
	 * Transforma la entidad en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public static byte[] classToXML(QueryCertificatesRequest queryCertificateRequest) throws XMLException{		
		byte[] result;

		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(queryCertificateRequest, baos);			
		    result = baos.toByteArray();
		} 
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		return result;
	}	
	
	/**
	 * Transforma una secuencia de bytes que contiene XML a una entidad en java  
	 * 
	 * @param xml
	 * @return QueryCertificatesRequest
	 */
	public static QueryCertificatesRequest XMLToClass(byte[] xml) throws XMLException{
		QueryCertificatesRequest query;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");			
			Unmarshaller unmarshaller = context.createUnmarshaller();			
						
			// The cast assumes the root element maps to QueryCertificatesRequest. Any other root
			// type throws ClassCastException, which passes the JAXBException catch.
			query = (QueryCertificatesRequest)unmarshaller.unmarshal(secureSource(xml));
		} 
		catch (JAXBException e) {
			// Malformed or empty input arrives here as an UnmarshalException, which is a
			// JAXBException, and leaves as XMLException.
			throw new XMLException(e.getErrorCode(), e);
		}
		
		return query;		
	}

	/**
	 * Fuente SAX que no resuelve entidades externas ni DTD externas
	 */
	private static SAXSource secureSource(byte[] xml) throws JAXBException{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// External general and parameter entities are not resolved. An unrecognized feature
			// makes setFeature throw a SAXException, which the catch below converts.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// A null xml makes this constructor throw NullPointerException, which is not converted
			// to XMLException.
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new JAXBException(e);
		}
	}
	
}
