package com.sydenor.rss.admin.operation.addowner.parser;

import com.sydenor.rss.admin.operation.addowner.model.AddOwner;
import com.sydenor.rss.admin.operation.addowner.model.impl.AddOwnerImpl;
import com.sydenor.rss.admin.operation.addowner.model.impl.OwnerTypeImpl;
import com.sydenor.rss.admin.operation.addowner.model.impl.PersonalDataTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * <p>Converts the information needed to add a new owner to and from an
 * <b>AddOwner</b> XML message.</p>
 */
public class AddOwnerParser {
	/** 
	 * <p>AddOwner message with all the information.</p>
	 */
	private AddOwner addOwner = null;
	
	/**
	 * <p>General Version of the AddOwner messages</p>
	 */
	public static final short version = 1;

	/**
	 * <p>Builds an AddOwner message from the owner data.</p>  
	 * 
	 * @param owner Identifier of the owner
	 * @param unit Identifier of the unit
	 * @param pdata PersonalData instance that contains the personal information associated to the owner. 
	 * If pdata is null, no personal data is set.
	 */
	public AddOwnerParser(String owner, String unit, PersonalData pdata) {
		// The version is stamped on every message built here, so the receiver can tell the format.
		addOwner = new AddOwnerImpl();
		addOwner.setVersion(version);
		OwnerTypeImpl pOwner = new OwnerTypeImpl();		
		pOwner.setIdOwner(owner);
		pOwner.setUnit(unit);
		// Built every time, but attached to the owner only when pdata is given, so a null pdata
		// leaves no personal data on the owner.
		PersonalDataTypeImpl pPersonalData = new PersonalDataTypeImpl();
		if (pdata != null) {
			pPersonalData.setEmail(pdata.getEmail());
			pPersonalData.setName(pdata.getName());
			pPersonalData.setName1(pdata.getName1());
			pPersonalData.setName2(pdata.getName2());
			pPersonalData.setNif(pdata.getNif());
			pPersonalData.setTelephone(pdata.getTelephone());
			// Only the reference is stored. Changes made to pPersonalData after this point still
			// show in the message.
			pOwner.setPersonalData(pPersonalData);			
		} 
		addOwner.setOwner(pOwner);
	}	

	/**
	 * <p>This method creates a XML with the information filled before. It uses a Marshaller instance
	 * to create a XML and returns it
	 * 
	 * @return byte[] with the XML created
	 * @throws XMLException
	 */
	public byte[] classToXML() throws XMLException {
		// A new JAXBContext is made on each call from the package name, so the model package must
		// keep its JAXB factory for this lookup to work.
		try {
			JAXBContext contextResult = JAXBContext.newInstance("com.sydenor.rss.admin.operation.addowner.model");
			final Marshaller marshaller = contextResult.createMarshaller();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			marshaller.marshal(addOwner, baos);
			return baos.toByteArray();
		} catch (JAXBException e) {
			// The JAXB error code, which may be null, is passed on together with the cause.
			throw new XMLException(e.getErrorCode(), e);
		}
	}

	/**
	 * <p>This method reads an AddOwner XML message with an Unmarshaller instance
	 * and returns the resulting object
	 * 
	 * @param xml the XML message
	 * @return AddOwner read from the XML
	 * @throws XMLException
	 */
	public static AddOwner XMLToClass(byte[] xml) throws XMLException {
		// Static, so it needs no parser instance. A null xml array makes the ByteArrayInputStream
		// constructor fail before JAXB is reached.
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.addowner.model");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// The cast throws ClassCastException, not XMLException, if the root element maps to
			// something other than AddOwner.
			return (AddOwner)unmarshaller.unmarshal(new ByteArrayInputStream(xml));
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
	}


}
