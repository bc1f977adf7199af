/*
 * Creates instances of the createkey model interfaces through a JaxMe JAXBContextImpl built for
 * this package, and keeps an optional map of named properties. Each typed create method passes its
 * interface class to newInstance, which looks up the context's manager for that interface and
 * casts what the manager returns. Callers must construct the factory before calling any create
 * method, because that is when the context is built.
 */
package com.sydenor.rss.admin.operation.createkey.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

/**
 * Java class for ObjectFactory.
 */
public class ObjectFactory {
    
    /**
     * This initializer runs on every construction and builds a new context each time. A
     * JAXBException from newInstance escapes through the constructor, which is why the constructor
     * declares it. The cast throws ClassCastException if a provider other than JaxMe answers.
     */
    private JAXBContextImpl jaxbContext = (JAXBContextImpl) JAXBContext.newInstance( "com.sydenor.rss.admin.operation.createkey.model" );
    /**
     * Raw HashMap, created lazily; it stays null until the first setProperty call.
     */
    private Map properties;

    public ObjectFactory() throws JAXBException { }

    public Object newInstance(Class pElementInterface) throws JAXBException {
        // Throws or fails if the context has no manager for the given interface; the create
        // methods below pass only this package's model interfaces.
        return jaxbContext.getManager(pElementInterface).getElementJ();
    }

    public Object getProperty(String pName) {
        // Returns null both when the map was never created and when the name is absent, so the two
        // cases cannot be told apart.
        if (properties == null) { return null; }
        return properties.get(pName);
    }

    public void setProperty(String pName, Object pValue) {
        if (properties == null) {
            properties = new HashMap();
        }
        // A repeated name overwrites its earlier value, and a null name or value is accepted by
        // HashMap.
        properties.put(pName, pValue);
    }

    public CreateKey createCreateKey() throws JAXBException {
        return (CreateKey) newInstance(CreateKey.class); }
    public CreateKeyType createCreateKeyType() throws JAXBException {
        return (CreateKeyType) newInstance(CreateKeyType.class); }
    public Owner createOwner() throws JAXBException {
        return (Owner) newInstance(Owner.class); }
    public OwnerType createOwnerType() throws JAXBException {
        return (OwnerType) newInstance(OwnerType.class); }
    public KeyData createKeyData() throws JAXBException {
        return (KeyData) newInstance(KeyData.class); }
    public KeyDataType createKeyDataType() throws JAXBException {
        return (KeyDataType) newInstance(KeyDataType.class); }
    public PinData createPinData() throws JAXBException {
        return (PinData) newInstance(PinData.class); }
    public PinDataType createPinDataType() throws JAXBException {
        return (PinDataType) newInstance(PinDataType.class); }
    public PersonalData createPersonalData() throws JAXBException {
        return (PersonalData) newInstance(PersonalData.class); }
    public PersonalDataType createPersonalDataType() throws JAXBException {
        return (PersonalDataType) newInstance(PersonalDataType.class); }
            public ParametersType createParametersType() throws JAXBException {
        return (ParametersType) newInstance(ParametersType.class); }

}
