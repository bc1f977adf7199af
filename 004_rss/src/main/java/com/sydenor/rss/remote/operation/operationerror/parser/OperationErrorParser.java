/*
 * Turns an error record (code, message, detail and a version number) into XML bytes with JAXB, and
 * parses such bytes back into an OperationError. The constructor builds the OperationError once,
 * and classToXML marshals that held object. The static XMLToClass needs no instance and reads its
 * input through secureSource. JAXB failures and parser setup failures both reach the caller as
 * XMLException.
 */
package com.sydenor.rss.remote.operation.operationerror.parser;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;
import com.sydenor.rss.remote.operation.operationerror.model.OperationError;
import com.sydenor.rss.remote.operation.operationerror.model.impl.ErrorTypeImpl;
import com.sydenor.rss.remote.operation.operationerror.model.impl.OperationErrorImpl;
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

public class OperationErrorParser {

	/**
	 * Copied into each OperationError when the constructor runs, so reassigning this public field
	 * affects only parsers built afterwards.
	 */
	public static short version = 1;
	
	private OperationError operationError = null;	

	/**
	 * Arguments go to the setters unchanged; no null or empty checks are made here.
	 */
	public OperationErrorParser(String code, String message, String detail){		
		operationError = new OperationErrorImpl();
		
		ErrorType errorType = new ErrorTypeImpl();
		errorType.setCode(code);
		errorType.setMessage(message);
		errorType.setDetail(detail);				
		
		operationError.setError(errorType);
		operationError.setVersion(version);		
	}

	/**
	 * Transforma la clase en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public byte[] classToXML() throws XMLException{		
		byte[] result;

		try {
			// A new context is built on every call from the package path, so each serialization
			// pays the JAXB setup cost again.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.operationerror.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(operationError, baos);			
		    result = baos.toByteArray();
		} 
		catch (JAXBException e) {
			// getErrorCode may be null, for example when the JAXBException was built from a plain
			// cause.
			throw new XMLException(e.getErrorCode(), e);
		}
		return result;
	}

	/**
	 * Transforma una secuencia de bytes que contiene XML a una entidad en java  
	 * 
	 * @param xml
	 * @return OperationError
	 */
	public static OperationError XMLToClass(byte[] xml) throws XMLException{
		OperationError error;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.operationerror.model");			
			Unmarshaller unmarshaller = context.createUnmarshaller();			
						
			// If the document's root element maps to another type in the context, the cast throws
			// ClassCastException, which is not wrapped in XMLException.
			error = (OperationError)unmarshaller.unmarshal(secureSource(xml));
		} 
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		
		return error;		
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
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// A null xml array makes the ByteArrayInputStream constructor throw
			// NullPointerException, which escapes XMLToClass unwrapped.
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
		}
		catch (ParserConfigurationException | SAXException e) {
			throw new JAXBException(e);
		}
	}

}
