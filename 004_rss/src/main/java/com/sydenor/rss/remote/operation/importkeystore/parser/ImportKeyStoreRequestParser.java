/*
 * Converts an import key store request between its JAXB object and XML bytes. The constructor
 * assembles a request from owner and store fields, and the no-argument classToXML marshals it. The
 * static classToXML and XMLToClass work on a request supplied by or returned to the caller. Each
 * call builds a fresh JAXBContext from the sfdata protocol package and rethrows any JAXBException
 * as XMLException with its error code.
 */
package com.sydenor.rss.remote.operation.importkeystore.parser;

import com.sydenor.rss.remote.operation.constants.ConstantsRSS;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.ImportKeyStoreRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.StoreType;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ImportKeyStoreRequestImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.StoreTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ImportKeyStoreRequestParser {

	private ImportKeyStoreRequest importKeyStore = null;
	
	/**
	 * Public and mutable: the constructor reads it when run, so changing it alters the version of
	 * every request built afterwards but not of ones already built.
	 */
	public static short version = 1;
	
	// Constructor de creación representación de los datos
	public ImportKeyStoreRequestParser(String owner, byte[] bStore, String storetype, String label, String pass, String pin){
		importKeyStore = new ImportKeyStoreRequestImpl();
		OwnerTypeImpl ownerImpl = new OwnerTypeImpl();
		
		ownerImpl.setIdOwner(owner);
		importKeyStore.setOwner(ownerImpl);
		
		StoreType pKeyStore = new StoreTypeImpl();
		
		// Store bytes, label, password, pin and store type are set as given, with no null or
		// format check.
		pKeyStore.setStore(bStore);
		pKeyStore.setLabel(label);
		pKeyStore.setPassStore(pass);
		pKeyStore.setPin(pin);
		pKeyStore.setStoretype(storetype);
		
		importKeyStore.setStore(pKeyStore);
		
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
			// The JAXB error code may be null; the original exception is kept as the cause.
			throw new XMLException(e.getErrorCode(), e);
		}
		
	}
	
	// Pasa el objeto a su representación XML
		public static byte[] classToXML(ImportKeyStoreRequest importKeyStoreRequest) throws XMLException{
			try{
				JAXBContext contextResult = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_SFDATA_PROTOCOL);

				Marshaller marshaller = contextResult.createMarshaller();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				marshaller.marshal(importKeyStoreRequest, baos);
				
				return baos.toByteArray();
			}
			catch (JAXBException e) {
				throw new XMLException(e.getErrorCode(), e);
			}
			
		}
		
	// Pasa el XML a su objeto
		public static ImportKeyStoreRequest XMLToClass(byte[] xml) throws XMLException{
			try {
				JAXBContext context;
				context = JAXBContext.newInstance(ConstantsRSS.JAXB_CONTEXT_SFDATA_PROTOCOL);
				Unmarshaller unmarshaller = context.createUnmarshaller();
				
				// The cast assumes the root element maps to ImportKeyStoreRequest; another root
				// from the same package throws ClassCastException, which is not wrapped in
				// XMLException, and a null array throws NullPointerException.
				return (ImportKeyStoreRequest )unmarshaller.unmarshal(new ByteArrayInputStream(xml));
			}
			catch (JAXBException e) {
				throw new XMLException(e.getErrorCode(), e);
			}	
		}
	
}
