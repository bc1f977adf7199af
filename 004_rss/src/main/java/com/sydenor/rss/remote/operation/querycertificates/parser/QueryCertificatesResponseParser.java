/*
 * Converts certificate query responses between Java objects and XML bytes with JAXB, through two
 * static methods and no instance state. Reading goes through secureSource, whose SAX reader
 * resolves no external entities and loads no external DTD. Both directions rethrow JAXB failures
 * as XMLException.
 */
package com.sydenor.rss.remote.operation.querycertificates.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.QueryCertificatesResponse;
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

public class QueryCertificatesResponseParser {

	public static short version = 1;

	/**
	 * Transforma la entidad en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public static byte[] classToXML(QueryCertificatesResponse queryCertificatesResponse) throws XMLException{		
		byte[] result;

		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			// The marshaller keeps JAXB defaults: UTF-8 output with an XML declaration and no
			// indentation.
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(queryCertificatesResponse, baos);			
		    // toByteArray returns a copy, so the result shares no storage with the stream.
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
	 * @return QueryCertificatesResponse
	 */
	public static QueryCertificatesResponse XMLToClass(byte[] xml) throws XMLException{
		QueryCertificatesResponse queryResult;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");			
			Unmarshaller unmarshaller = context.createUnmarshaller();			
						
			// An empty array fails with an UnmarshalException and ends as XMLException. A root of
			// another model type passes parsing but fails this cast with ClassCastException.
			queryResult = (QueryCertificatesResponse)unmarshaller.unmarshal(secureSource(xml));
		} 
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		
		return queryResult;		
	}	

	/**
	 * Fuente SAX que no resuelve entidades externas ni DTD externas
	 */
	private static SAXSource secureSource(byte[] xml) throws JAXBException{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Stops the reader from fetching external DTDs when it is not validating. This feature
			// is specific to Apache parsers, and others may reject it with a SAXException.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
		}
		catch (ParserConfigurationException | SAXException e) {
			// Carries the parser setup failure as the cause, so XMLToClass rethrows it as
			// XMLException with a null error code.
			throw new JAXBException(e);
		}
	}
	
	
}
