/*
 * Creates empty model objects for the owner-registration XML types by asking a JAXMe context,
 * built once per factory for this package, for the manager of each interface. Every typed create
 * method goes through newInstance, and a small name-to-value property map sits beside the context
 * and is created on first write.
 */
package com.sydenor.rss.admin.operation.addowner.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

/**
 * This class implements the methods, that are used to create instances
 * from schema derived java classes in the package:
 * <code>com.sydenor.rss.admin.operation.addowner.model</code>
 *
 */
public class ObjectFactory {
    /**
     * Built once in the constructor and reused for every lookup; the cast requires the context for
     * this package to be a JAXMe implementation.
     */
    private JAXBContextImpl jaxbContext;
    /**
     * Stays null until setProperty runs, so reads made before any write return null.
     */
    private Map properties;
    
  /**
   * Creates a new instance of the class ObjectFactory.
   */
    public ObjectFactory() throws JAXBException {
         jaxbContext = (JAXBContextImpl) JAXBContext.newInstance("com.sydenor.rss.admin.operation.addowner.model");
   }

    /**
     * Looks up the manager registered for the given interface and returns the element object it
     * supplies, so the argument should be one of this package's interfaces.
     */
    public Object newInstance(Class pElementInterface) throws JAXBException {
         return jaxbContext.getManager(pElementInterface).getElementJ();
    }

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
    public AddOwner createAddOwner() throws JAXBException {
      return (AddOwner) newInstance(AddOwner.class);
    }
    public AddOwnerType createAddOwnerType() throws JAXBException {
      return (AddOwnerType) newInstance(AddOwnerType.class);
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
    public ParametersType createParametersType() throws JAXBException {
      return (ParametersType) newInstance(ParametersType.class);
    }
}
