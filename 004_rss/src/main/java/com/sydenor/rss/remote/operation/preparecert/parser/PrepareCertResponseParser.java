/*
 * Converts certificate-preparation responses between Java objects and XML bytes with JAXB, through
 * two static methods; the class holds no instance state. XMLToClass reads through secureSource,
 * whose SAX reader has external entity resolution and external DTD loading switched off. Both
 * directions report failures as XMLException.
 */
package com.sydenor.rss.remote.operation.preparecert.parser;

import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertResponse;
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

public class PrepareCertResponseParser {

	public static short version = 1;
	
	/**
	 * Transforma la entidad en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public static byte[] classToXML(PrepareCertResponse prepareCertResponse) throws XMLException{		
		byte[] result;

		try {
			// A fresh context is created per call. If the package path cannot be loaded by JAXB,
			// the resulting JAXBException becomes XMLException.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(prepareCertResponse, baos);			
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
	 * @return PrepareCertResponse
	 */
	public static PrepareCertResponse XMLToClass(byte[] xml) throws XMLException{
		PrepareCertResponse prepare;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");			
			Unmarshaller unmarshaller = context.createUnmarshaller();			
						
			// An empty array fails parsing with an UnmarshalException, reported as XMLException. A
			// document whose root is another model type gets past parsing and fails the cast
			// instead.
			prepare = (PrepareCertResponse)unmarshaller.unmarshal(secureSource(xml));
		} 
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		
		return prepare;		
	}

	/**
	 * Fuente SAX que no resuelve entidades externas ni DTD externas
	 */
	private static SAXSource secureSource(byte[] xml) throws JAXBException{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness is set because JAXB matches elements by namespace and local name
			// when reading from a SAXSource.
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
		}
		catch (ParserConfigurationException | SAXException e) {
			// Parser configuration and feature errors become JAXBException, so XMLToClass reports
			// them through the same XMLException path as parse errors.
			throw new JAXBException(e);
		}
	}
	
	
}
