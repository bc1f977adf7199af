/*
 * Creates instances of the modify-owner model interfaces by asking a JaxMe JAXB context for the
 * manager registered for each interface. Also keeps a lazily allocated map of arbitrary named
 * properties.
 */
package com.sydenor.rss.admin.operation.modifyowner.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
    /**
     * Built when the factory is instantiated. The cast assumes the JAXB implementation in use is
     * JaxMe. Because newInstance throws the checked JAXBException, the constructor must declare
     * it.
     */
    private JAXBContextImpl jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.modifyowner.model");


    public ObjectFactory() throws JAXBException {
    }


    /**
     * Every create method below calls this and casts the result to the interface it asked for.
     */
    public Object newInstance(Class pElementInterface) throws JAXBException {
        return jaxbContext.getManager(pElementInterface).getElementJ();
    }


    /**
     * Created on the first setProperty call; until then it stays null and getProperty returns null
     * for every name.
     */
    private Map properties;


    public Object getProperty(String pName) {
        if (properties == null) { return null; }
        return properties.get(pName);
    }


    public void setProperty(String pName, Object pValue) {
        if (properties == null) { properties = new HashMap(); }
        properties.put(pName, pValue);
    }


    public ModifyOwner createModifyOwner() throws JAXBException {
        return (ModifyOwner) newInstance(ModifyOwner.class);
    }


    public ModifyOwnerType createModifyOwnerType() throws JAXBException {
        return (ModifyOwnerType) newInstance(ModifyOwnerType.class);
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


}
