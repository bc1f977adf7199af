/*
 * Converts an import key store response, an owner id plus a result string, between its JAXB object
 * and XML bytes. Like the request parser, its constructor builds the object that the instance
 * classToXML marshals. The static methods marshal a given response or unmarshal bytes. Each call
 * creates a new JAXBContext for the sfdata protocol package and wraps JAXBException in
 * XMLException.
 */
package com.sydenor.rss.remote.operation.importkeystore.parser;

import com.sydenor.rss.remote.operation.constants.ConstantsRSS;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreResponse;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ImportKeyStoreResponseImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ImportKeyStoreResponseParser {

	private ImportKeyStoreResponse importKeyStore = null;
	
	/**
	 * Static and shared by all instances; each constructor call copies its current value into the
	 * response.
	 */
	public static short version = 1;
	
	// Constructor de creación representación de los datos
	public ImportKeyStoreResponseParser(String owner, String response){
		importKeyStore = new ImportKeyStoreResponseImpl();
		OwnerTypeImpl ownerImpl = new OwnerTypeImpl();
		
		ownerImpl.setIdOwner(owner);
		importKeyStore.setOwner(ownerImpl);
		
		// The result string is stored as given; nothing here restricts it to the OK or ERROR
		// constants.
		importKeyStore.setResult(response);
		
		importKeyStore.setVersion(version);
	}
	
	// Pasa el objeto a su representación XML
	public byte[] classToXML() throws XMLException{
		try{
			JAXBContext contextResult = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_SFDATA_PROTOCOL);

			Marshaller marshaller = contextResult.createMarshaller();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			marshaller.marshal(importKeyStore, baos);
			
			return baos.toByteArray();
		}
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		
	}
	
	// Pasa el objeto a su representación XML
		public static byte[] classToXML(ImportKeyStoreResponse importKeyStoreResponse) throws XMLException{
			try{
				JAXBContext contextResult = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_SFDATA_PROTOCOL);

				Marshaller marshaller = contextResult.createMarshaller();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				marshaller.marshal(importKeyStoreResponse, baos);
				
				return baos.toByteArray();
			}
			catch (JAXBException e) {
				throw new XMLException(e.getErrorCode(), e);
			}
			
		}
		
	// Pasa el XML a su objeto
		public static ImportKeyStoreResponse XMLToClass(byte[] xml) throws XMLException{
			try {
				JAXBContext context;
				context = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_SFDATA_PROTOCOL);
				Unmarshaller unmarshaller = context.createUnmarshaller();
				
				// A root element of another type from the same package fails this cast with
				// ClassCastException, which escapes unwrapped.
				return (ImportKeyStoreResponse )unmarshaller.unmarshal(new ByteArrayInputStream(xml));
			}
			catch (JAXBException e) {
				throw new XMLException(e.getErrorCode(), e);
			}	
		}
	
}
