/*
 * Creates instances of the add-owner-certificate model interfaces by looking up each interface's
 * manager in a JaxMe JAXBContextImpl that the constructor builds once. Each create method passes
 * its interface class to newInstance and casts the result back, so an element interface and its
 * Type interface are created by separate calls. A name-to-value property map is also kept, created
 * on the first setProperty.
 */
package com.sydenor.rss.admin.operation.addownercertificate.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

/**
 * <p>Creates the JaxMe2 element and type instances of this package.
 */
public class ObjectFactory
{
    /**
     * Built for this package only; the cast assumes JAXBContext.newInstance returns the JaxMe
     * implementation, which getManager needs.
     */
    private JAXBContextImpl jaxbContext;
    private Map properties;

    /**
     * Throws JAXBException if the context for this package cannot be created, so no factory exists
     * without a context.
     */
    public ObjectFactory() throws JAXBException {
        jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.addownercertificate.model");
    }

    public Object newInstance(Class pElementInterface) throws JAXBException {
        return jaxbContext.getManager(pElementInterface).getElementJ();
    }

    /**
     * Returns null both for a name that was never set and when no property has been set at all.
     */
    public Object getProperty(String pName) {
        if (properties == null) {
            return null;
        }
        return properties.get(pName);
    }

    public void setProperty(String pName, Object pValue) {
        if (properties == null) {
            properties = new HashMap();
        }
        properties.put(pName, pValue);
    }

    public AddOwnerCertificate createAddOwnerCertificate() throws JAXBException {
        return (AddOwnerCertificate) newInstance(AddOwnerCertificate.class);
    }

	public AddOwnerCertificateType createAddOwnerCertificateType() throws JAXBException {
        return (AddOwnerCertificateType) newInstance(AddOwnerCertificateType.class);
    }


    public Owner createOwner() throws JAXBException {
        return (Owner) newInstance(Owner.class);
    }

	public OwnerType createOwnerType() throws JAXBException {
        return (OwnerType) newInstance(OwnerType.class);
    }


    public PersonalData createPersonalData() throws JAXBException {
        return (PersonalData) newInstance(PersonalData.class);
    }

	public PersonalDataType createPersonalDataType() throws JAXBException {
        return (PersonalDataType) newInstance(PersonalDataType.class);
    }

	public Certificate createCertificate() throws JAXBException {
        return (Certificate) newInstance(Certificate.class);
    }

	public CertificateType createCertificateType() throws JAXBException {
        return (CertificateType) newInstance(CertificateType.class);
    }

    public Key createKey() throws JAXBException {
        return (Key) newInstance(Key.class);
    }

	public KeyType createKeyType() throws JAXBException {
        return (KeyType) newInstance(KeyType.class);
    }

    public Sfda createSfda() throws JAXBException {
        return (Sfda) newInstance(Sfda.class);
    }

	public SfdaType createSfdaType() throws JAXBException {
        return (SfdaType) newInstance(SfdaType.class);
    }
	
	/**
	 * ParametersType is the only Type here with no element-form create method beside it.
	 */
	public ParametersType createParametersType() throws JAXBException {
        return (ParametersType) newInstance(ParametersType.class);
    }

}
