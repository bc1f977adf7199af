/*
 * Creates empty instances of the element and type interfaces of the certificate-deletion model,
 * and keeps a small map of named properties. The constructor resolves a JAXB context for the model
 * package and casts it to the JaxMe implementation, so construction fails with ClassCastException
 * if a different provider returns the context. Each create method passes its interface to
 * newInstance, which asks that context for the interface's manager and returns the object the
 * manager builds. The result is then cast back to the requested interface.
 */
package com.sydenor.rss.admin.operation.deleteownercertificate.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

/** Factory class of the JAXB Mappings
 */
public class ObjectFactory {
	private JAXBContextImpl jaxbContext;

	private Map properties;

	public ObjectFactory() throws JAXBException {
			jaxbContext = (JAXBContextImpl)
				JAXBContext.newInstance( "com.sydenor.rss.admin.operation.deleteownercertificate.model");
	}

	/** Creates a new instance of the given class.
	 */
	public Object newInstance(Class pElementInterface)
			throws JAXBException {
		org.apache.ws.jaxme.JMManager manager = jaxbContext.getManager(pElementInterface);
		return manager.getElementJ();
	}

	/** Returns the given property.
	 */
	public Object getProperty(String pName) {
		// The map is created lazily, so every lookup returns null until the first setProperty.
		return properties == null ? null : (Object) properties.get(pName);
	}

	/** Sets the given property.
	 */
	public void setProperty(String pName, Object pValue) {
		if (properties == null) properties = new HashMap();
		properties.put(pName, pValue);
	}

	// ---------------------------------------------------------- beans creators

	public DeleteOwnerCertificate createDeleteOwnerCertificate() throws JAXBException {
		return (DeleteOwnerCertificate) newInstance(DeleteOwnerCertificate.class);
	}

	public DeleteOwnerCertificateType createDeleteOwnerCertificateType() throws JAXBException {
		return (DeleteOwnerCertificateType) newInstance(DeleteOwnerCertificateType.class);
	}

	public Owner createOwner() throws JAXBException {
		return (Owner) newInstance(Owner.class);
	}

	public OwnerType createOwnerType() throws JAXBException {
		return (OwnerType) newInstance(OwnerType.class);
	}

	public Certificate createCertificate() throws JAXBException {
		return (Certificate) newInstance(Certificate.class);
	}

	public CertificateType createCertificateType() throws JAXBException {
		return (CertificateType) newInstance(CertificateType.class);
	}

}
