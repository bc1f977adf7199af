/*
 * Builds a delete-owner-certificate request from an owner id, certificate bytes and an optional
 * certificate id, and converts such requests to and from XML bytes with JAXB. The constructor
 * fills the model held by the instance, and classToXML marshals that model. The static XMLToClass
 * parses bytes into a new model without needing an instance. JAXB failures in either direction are
 * rethrown as XMLException carrying the JAXB error code.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.parser;

import com.sydenor.rss.admin.operation.deleteownercertificate.model.DeleteOwnerCertificate;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.impl.CertificateTypeImpl;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.impl.DeleteOwnerCertificateImpl;
import com.sydenor.rss.admin.operation.deleteownercertificate.model.impl.OwnerTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class DeleteOwnerCertificateParser {

	private DeleteOwnerCertificate deleteOwnerCertificate = null;
	
	/**
	 * Version stamped into every request that the constructor builds.
	 */
	public static final short version = 1;
	
	public DeleteOwnerCertificateParser(String owner, byte[] certificate, String id_certificate) {
		deleteOwnerCertificate = new DeleteOwnerCertificateImpl();
		deleteOwnerCertificate.setVersion(version);
        OwnerTypeImpl pOwner = new OwnerTypeImpl();
        pOwner.setIdOwner(owner);
        deleteOwnerCertificate.setOwner(pOwner);
        CertificateTypeImpl pCertificate = new CertificateTypeImpl();
        pCertificate.setContent(certificate);
        // The certificate id is optional: when it is null the setter is skipped, so the
        // certificate keeps its implementation's default.
        if (id_certificate!=null)
        	pCertificate.setIdCertificate(id_certificate);
        deleteOwnerCertificate.setCertificate(pCertificate);
	}
	
    public byte[] classToXML() throws XMLException {
    	try {
			// A new JAXBContext is built from the model package name on every call, so each call
			// pays the context setup cost.
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.admin.operation.deleteownercertificate.model");
	        Marshaller marshaller = contextResult.createMarshaller();
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        marshaller.marshal(deleteOwnerCertificate, baos);
	        return baos.toByteArray();
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
    }

    public static DeleteOwnerCertificate XMLToClass(byte[] xml) throws XMLException {
    	try {
	        JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.deleteownercertificate.model");
	        Unmarshaller unmarshaller = context.createUnmarshaller();
	        // The cast assumes the root element maps to DeleteOwnerCertificate; any other root
	        // raises ClassCastException, which is not wrapped in XMLException.
	        DeleteOwnerCertificate unmarshalled = (DeleteOwnerCertificate)unmarshaller.unmarshal(new ByteArrayInputStream(xml) );
	        return (unmarshalled);
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
    }
	
}
