/*
 * Creates empty instances of this package's model types by asking a JaxMe JAXB context, built for
 * this package, for the manager of each requested interface. It also keeps an optional map of
 * named properties. Each create method is a typed cast over newInstance.
 */
package com.sydenor.rss.admin.operation.associatecertificate.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {

	private JAXBContextImpl jaxbContext;
	private Map properties;

	
	public ObjectFactory() throws JAXBException {
		// JAXBContext.newInstance finds the context for this package; the cast needs the JaxMe
		// implementation to be the configured provider, otherwise a ClassCastException is thrown
		// here.
		jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.associatecertificate.model");
	}

	
	public Object newInstance(Class pElementInterface) throws JAXBException {
		// Looks up the manager registered for the interface and asks it for a new element object,
		// which the caller then casts.
		return (jaxbContext.getManager(pElementInterface).getElementJ());
	}

	
	public Object getProperty(String pName) {
		// setProperty creates the map lazily, so every lookup returns null until a property has
		// been set.
		if (properties == null) {
			return null;
		}
		return properties.get(pName);
	}

	/**
	 * Set the value of a property.
	 */
	public void setProperty(String pName, Object pValue) {
		if (properties == null) {
			// The first setProperty call creates the map; a later call with the same name
			// overwrites the earlier value.
			properties = new HashMap();
		}
		properties.put(pName, pValue);
	}

	/**
	 * Create a new AssociateCertificate
	 */
	public AssociateCertificate createAssociateCertificate() throws JAXBException {
		return (AssociateCertificate) newInstance(AssociateCertificate.class);
	}

	/**
	 * Create a new AssociateCertificateType
	 */
	public AssociateCertificateType createAssociateCertificateType() throws JAXBException {
		// Types with no Element subinterface, such as AssociateCertificateType, go through the
		// same manager lookup.
		return (AssociateCertificateType) newInstance(AssociateCertificateType.class);
	}

	/**
	 * Create a new Owner
	 */
	public Owner createOwner() throws JAXBException {
		return (Owner) newInstance(Owner.class);
	}

	/**
	 * Create a new OwnerType
	 */
	public OwnerType createOwnerType() throws JAXBException {
		return (OwnerType) newInstance(OwnerType.class);
	}

	/**
	 * Create a new Certificate
	 */
	public Certificate createCertificate() throws JAXBException {
		return (Certificate) newInstance(Certificate.class);
	}

	/**
	 * Create a new CertificateType
	 */
	public CertificateType createCertificateType() throws JAXBException {
		return (CertificateType) newInstance(CertificateType.class);
	}

	/**
	 * Create a new Sfda
	 */
	public Sfda createSfda() throws JAXBException {
		return (Sfda) newInstance(Sfda.class);
	}

	/**
	 * Create a new SfdaType
	 */
	public SfdaType createSfdaType() throws JAXBException {
		return (SfdaType) newInstance(SfdaType.class);
	}

	/**
	 * Create a new ParametersType
	 */
	public ParametersType createParametersType() throws JAXBException {
		return (ParametersType) newInstance(ParametersType.class);
	}

}
