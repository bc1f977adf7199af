/*
 * Creates instances of the delete-owner model interfaces through a JaxMe context loaded for this
 * package, and keeps a name-to-value property map. Each create method casts the result of
 * newInstance, which asks the context's manager for the given interface. The constructor casts the
 * context to JAXBContextImpl, so it fails with ClassCastException under any other JAXB provider.
 * The property map is created only on the first setProperty.
 */
package com.sydenor.rss.admin.operation.deleteowner.model;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.ws.jaxme.impl.JAXBContextImpl;

public class ObjectFactory {
    private JAXBContextImpl jaxbContext;
    private Map properties;

    public ObjectFactory() throws JAXBException {
        jaxbContext = (JAXBContextImpl)(
                 JAXBContext.newInstance("com.sydenor.rss.admin.operation.deleteowner.model"));
    }
    public Object newInstance(Class pElementInterface) throws JAXBException {
        return jaxbContext.getManager(pElementInterface).getElementJ();
    }
    public Object getProperty(String pName) {
        // A null map means no property was ever set, so every name reads as null. A name absent
        // from a created map also gives null.
        if (properties == null) {
            return null;
        } else {
            return properties.get(pName);
        }
    }
    public void setProperty(String pName, Object pValue) {
        if (properties == null) {
            // Lazy creation means a factory that never sets properties allocates no map.
            properties = new HashMap();
        }
        properties.put(pName, pValue);
    }
    public DeleteOwner createDeleteOwner() throws JAXBException {
        return (DeleteOwner) newInstance(DeleteOwner.class);
    }
    public DeleteOwnerType createDeleteOwnerType() throws JAXBException {
        return (DeleteOwnerType) newInstance(DeleteOwnerType.class);
    }
    public Owner createOwner() throws JAXBException {
        return (Owner) newInstance(Owner.class);
    }
    public OwnerType createOwnerType() throws JAXBException {
        return (OwnerType) newInstance(OwnerType.class);
    }
}
