/*
 * Builds a certificate-preparation request from an owner id, a signer certificate's bytes and a
 * list of per-sfda entries, and converts such requests to and from XML with JAXB. The constructor
 * maps each input entry onto the Impl model classes, and setParameters turns Properties into
 * key/value parameter objects. The instance classToXML then marshals the built object. The static
 * classToXML and XMLToClass work on any PrepareCertRequest without building one; XMLToClass reads
 * through secureSource. Failures surface as XMLException.
 */
package com.sydenor.rss.remote.operation.preparecert.parser;

import com.sydenor.rss.remote.operation.common.model.DataExchangeRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaDataPrepareCertRequest;
import com.sydenor.rss.remote.operation.common.utils.OperationParserUtil;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.PrepareCertRequest;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.DataExchangeTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.OwnerTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.ParametersTypeImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertRequestImpl;
import com.sydenor.rss.remote.operation.sfdataprotocol.model.impl.PrepareCertRequestTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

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

public class PrepareCertRequestParser {

	/**
	 * Built in full by the constructor and read only by the instance classToXML.
	 */
	private PrepareCertRequest prepareCert = null;
	
	public static short version = 1;

	/**
	 * The certificate bytes are set as given. A null or empty list leaves the certificate with no
	 * sfda entries.
	 */
	public PrepareCertRequestParser(String owner, List<SfdaDataPrepareCertRequest> sfdaList,  byte[] X509CertSigner){		
		prepareCert = new PrepareCertRequestImpl();
		
		OwnerTypeImpl ownerImpl = new OwnerTypeImpl();
		ownerImpl.setIdOwner(owner);
		prepareCert.setOwner(ownerImpl);
		
		PrepareCertRequestTypeImpl.CertificateTypeImpl certTypeImpl = new PrepareCertRequestTypeImpl.CertificateTypeImpl();
		certTypeImpl.setContent(X509CertSigner);

		if( (sfdaList != null) && (sfdaList.size() > 0)){
			for(int i=0; i<sfdaList.size(); i++){
				SfdaDataPrepareCertRequest sfda = sfdaList.get(i);
				// Null list elements are skipped, so the list [a, null, b] yields two sfda
				// entries, not three.
				if(sfda!=null){
					PrepareCertRequestTypeImpl.CertificateTypeImpl.SfdaTypeImpl sfdaTypeImpl = new PrepareCertRequestTypeImpl.CertificateTypeImpl.SfdaTypeImpl();
					sfdaTypeImpl.setSfdaIdentifier(
							OperationParserUtil.sfdaIdentifierTypeFromSfdaIdentifier(sfda.getSfdaIdentifier()) );
					
					DataExchangeRequest dataExChangeRequest = sfda.getDataExchangeRequest();
					// Without a data exchange request the sfda entry is still added, just with no
					// data exchange element.
					if(dataExChangeRequest !=null){						
						DataExchangeTypeImpl dataExImpl = new DataExchangeTypeImpl();
						// These checks keep addAll from receiving the null that setParameters
						// returns for null input. App and user parameters go into separate lists.
						if(dataExChangeRequest.getParametersApp()!=null)
							dataExImpl.getParametersApp().addAll(
								setParameters(dataExChangeRequest.getParametersApp() )	);
						
						if(dataExChangeRequest.getParametersUser()!=null)
							dataExImpl.getParametersUser().addAll(
								setParameters( dataExChangeRequest.getParametersUser()) );
						
						sfdaTypeImpl.setDataExchange(dataExImpl);
					}
					certTypeImpl.getSfda().add(sfdaTypeImpl);
				}
			}
		}
		
		prepareCert.setCertificate( certTypeImpl );
		prepareCert.setVersion(version);		
	}

	
	/**
	 * Turns each Properties entry into a ParametersTypeImpl with the same key and value. It
	 * returns null only for null input, and an empty list for empty Properties. Keys come from
	 * Hashtable enumeration, so the output is not in insertion order, and defaults held by the
	 * Properties are not included. For example, {a=1, b=2} yields two parameters, a/1 and b/2, in
	 * either order.
	 */
	private List setParameters(Properties parameters){
		if(parameters==null)
			return null;
		
		List listaParamsApplication = new ArrayList();
	    Enumeration claves = parameters.keys();
	    while(claves.hasMoreElements()){
	        // A key that is not a String throws ClassCastException here.
	        String clave = (String)claves.nextElement();
	        // getProperty returns null when the stored value is not a String, so such an entry
	        // gets a null value.
	        String valor = parameters.getProperty(clave);
	        
	        ParametersTypeImpl dataXML = new ParametersTypeImpl();
	        dataXML.setKey(clave);
	        dataXML.setValue(valor);
	        
	        listaParamsApplication.add(dataXML);	           
	    }
	    
		return listaParamsApplication; 
	}

	/**
	 * Transforma la clase en un array de bytes con semántica XML
	 * 
	 * @return byte[]
	 */
	public byte[] classToXML() throws XMLException{		
		byte[] result;

		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(prepareCert, baos);			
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
	public static byte[] classToXML(PrepareCertRequest prepareCertRequest) throws XMLException{		
		byte[] result;

		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");
			Marshaller marshaller = contextResult.createMarshaller();
		    
			ByteArrayOutputStream baos = new ByteArrayOutputStream();		    
			marshaller.marshal(prepareCertRequest, baos);			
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
	 * @return PrepareCertRequest
	 */
	public static PrepareCertRequest XMLToClass(byte[] xml) throws XMLException{
		PrepareCertRequest prepare;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.remote.operation.sfdataprotocol.model");			
			Unmarshaller unmarshaller = context.createUnmarshaller();			
						
			// A document whose root is another type of the sfdataprotocol model fails this cast
			// with an unchecked ClassCastException, not XMLException.
			prepare = (PrepareCertRequest)unmarshaller.unmarshal(secureSource(xml));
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
			factory.setNamespaceAware(true);
			// The first two features stop external general and parameter entities from being
			// resolved. The third, an Apache parser feature, stops external DTDs from being
			// loaded. A parser that does not recognize one of them throws
			// SAXNotRecognizedException, a SAXException, which ends up as XMLException.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			return new SAXSource(reader, new InputSource(new ByteArrayInputStream(xml)));
		}
		catch (ParserConfigurationException | SAXException e) {
			// Wrapping keeps the signature to JAXBException, so the single catch in XMLToClass
			// turns parser setup failures into XMLException too. Their error code is null.
			throw new JAXBException(e);
		}
	}
	
	
}
