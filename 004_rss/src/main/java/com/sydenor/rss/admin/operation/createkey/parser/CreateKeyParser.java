/*
 * Builds a create-key request model from owner, personal, PIN and key details, and converts it to
 * and from XML bytes with JAXB. The constructor fills one CreateKey model kept in a field, and
 * classToXML marshals that model, so a caller constructs first and serialises after. The static
 * XMLToClass parses bytes into a fresh CreateKey without touching any instance. JAXB failures in
 * both directions are rethrown as XMLException, carrying the JAXB error code and the original
 * exception as cause.
 */
package com.sydenor.rss.admin.operation.createkey.parser;

import com.sydenor.rss.admin.operation.createkey.model.CreateKey;
import com.sydenor.rss.admin.operation.createkey.model.impl.CreateKeyImpl;
import com.sydenor.rss.admin.operation.createkey.model.impl.KeyDataTypeImpl;
import com.sydenor.rss.admin.operation.createkey.model.impl.OwnerTypeImpl;
import com.sydenor.rss.admin.operation.createkey.model.impl.PersonalDataTypeImpl;
import com.sydenor.rss.admin.operation.createkey.model.impl.PinDataTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class CreateKeyParser {
    /**
     * Filled once by the constructor and read only by classToXML.
     */
    private CreateKey createKey = null;
    //VERSION
    public static final short version = 1;

    /**
     * Each request gets the class constant version, not one chosen by the caller. The owner, PIN
     * data and key data are always attached. A null pinData or kData still attaches an empty
     * object, whose fields keep their defaults.
     */
    public CreateKeyParser(String owner, String unit, String dn, String repository, PersonalData pdata, 
                           PinData pinData, KeyData kData, byte[]attrs) {
        // Create the model
        createKey = new CreateKeyImpl();
        // Set version
        createKey.setVersion(version);
        // Set Distinguished Name
        createKey.setDn(dn);
        // Set repository
        createKey.setRepository(repository);

        //Set Owner data
        OwnerTypeImpl pOwner = new OwnerTypeImpl();
        pOwner.setIdOwner(owner);
        pOwner.setUnit(unit);
        
        //Set Personal data
        PersonalDataTypeImpl pPersonalData = new PersonalDataTypeImpl();
        // Personal data is attached only when pdata is non-null, so with null the owner element
        // carries no personal data at all.
        if (pdata != null) {
            pPersonalData.setEmail(pdata.getEmail());
            pPersonalData.setName(pdata.getName());
            pPersonalData.setName1(pdata.getName1());
            pPersonalData.setName2(pdata.getName2());
            pPersonalData.setNif(pdata.getNif());
            pPersonalData.setTelephone(pdata.getTelephone());
            pOwner.setPersonalData(pPersonalData);
        }
        
        //Add Owner Data to Operation data
        createKey.setOwner(pOwner);
       
        //Set PinData
        PinDataTypeImpl pind = new PinDataTypeImpl();
        if (pinData != null) {
            pind.setExplicit(pinData.getExplicit());
            pind.setPin(pinData.getPin());
            pind.setPinManager(pinData.getPinManager());
            pind.setPinDeliveryManager(pinData.getPinDeliveryManager());
        }
        
        //Add Pin data to Operation data
        createKey.setPinData(pind);
        
        //Set key Data
        KeyDataTypeImpl keyd = new KeyDataTypeImpl();
        if (kData != null) {
            keyd.setKeySize(kData.getKeySize());
            keyd.setKeyParam(kData.getKeyParam());
            keyd.setAlgorithm(kData.getAlgorithm());
            keyd.setAlgorithmParam(kData.getAlgorithmParam());

        }
        
        //Add Key data to Operation data
        createKey.setKeyData(keyd);
        // The attribute bytes are passed through as given, and null is not checked.
        createKey.setParameterList(attrs);
    }
    
    public byte[] classToXML() throws XMLException{
        try {
            // A new context is built on every call from the model package name, so that package
            // must hold the JAXB context information.
            JAXBContext contextResult =JAXBContext.newInstance("com.sydenor.rss.admin.operation.createkey.model");
            Marshaller m = contextResult.createMarshaller(); 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            m.marshal(createKey, baos);
            return baos.toByteArray();
        } catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        }
    }

    public static CreateKey XMLToClass(byte[] xml) throws XMLException{ 
        
        try { 
        JAXBContext context =JAXBContext.newInstance("com.sydenor.rss.admin.operation.createkey.model");
        
            Unmarshaller unmarshaller = context.createUnmarshaller();  
            // If the root element maps to another type of the same package, the cast throws
            // ClassCastException, which is not wrapped in XMLException.
            return (CreateKey)unmarshaller.unmarshal(new ByteArrayInputStream(xml));

        
        }catch (JAXBException e) {
            throw new XMLException(e.getErrorCode(), e);
        } 
        
    }
    
    
}
