/*
 * Converts a modify-owner request between objects and XML bytes using the JAXB context for the
 * modifyowner model package. The constructor builds the object tree, and classToXML serialises it.
 * The static XMLToClass does the reverse and needs no instance.
 */
package com.sydenor.rss.admin.operation.modifyowner.parser;

import com.sydenor.rss.admin.operation.modifyowner.model.ModifyOwner;
import com.sydenor.rss.admin.operation.modifyowner.model.impl.ModifyOwnerImpl;
import com.sydenor.rss.admin.operation.modifyowner.model.impl.OwnerTypeImpl;
import com.sydenor.rss.admin.operation.modifyowner.model.impl.PersonalDataTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class ModifyOwnerParser {

	/**
	 * Root of the tree that classToXML serialises; it is set once by the constructor.
	 */
	private ModifyOwner modifyOwner = null;
	
	/**
	 * Written as the version of every request this class builds.
	 */
	public static final short version = 1;
	
	
	/**
	 * Builds a ModifyOwner holding an owner with its id, its optional unit and a copy of the six
	 * personal fields from pData. pData must not be null because it is read field by field.
	 */
	public ModifyOwnerParser(String owner, String unit, PersonalData pData) 
	{
		modifyOwner = new ModifyOwnerImpl();
		
		modifyOwner.setVersion(version);
			
		OwnerTypeImpl pOwner = new OwnerTypeImpl();
		pOwner.setIdOwner(owner);
		// A null unit is simply not set, so the owner keeps whatever default its unit has.
		if (unit != null) {
			pOwner.setUnit(unit);
		}
		
		PersonalDataTypeImpl pPersonalData = new PersonalDataTypeImpl();
		pPersonalData.setEmail(pData.getEmail());
		pPersonalData.setName(pData.getName());
		pPersonalData.setName1(pData.getName1());
		pPersonalData.setName2(pData.getName2());
		pPersonalData.setNif(pData.getNif());
		pPersonalData.setTelephone(pData.getTelephone());
			
		pOwner.setPersonalData(pPersonalData);
		
		modifyOwner.setOwner(pOwner);	
	}
	
	public byte[] classToXML() throws XMLException 
	{
		byte[] _retVal;
		try {
			// A new context is created on every call, so each call pays for the setup.
			JAXBContext contextResult =
				JAXBContext.newInstance(
						"com.sydenor.rss.admin.operation.modifyowner.model");
				
				Marshaller marshaller = contextResult.createMarshaller();
				
				// serialize ModifyOwner using OutputStream
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				marshaller.marshal(modifyOwner, baos);
				
				_retVal = baos.toByteArray();
		}
		catch (JAXBException e) {
			// Any JAXB failure reaches callers as XMLException, carrying the JAXB error code.
			throw new XMLException(e.getErrorCode(), e);
		} 
		return _retVal;
	}	
	
	public static ModifyOwner XMLToClass(byte[] xml) throws XMLException
	{
		ModifyOwner modifyOwnerResult;
		try {
			JAXBContext context = JAXBContext.newInstance(
					"com.sydenor.rss.admin.operation.modifyowner.model");
			
			Unmarshaller unmarshaller = context.createUnmarshaller();
	
			// If the root element maps to a type other than ModifyOwner, the cast throws
			// ClassCastException rather than XMLException.
			modifyOwnerResult = (ModifyOwner) unmarshaller.unmarshal(
					new ByteArrayInputStream(xml));
		}
		catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}
		return modifyOwnerResult;
	}
	
}
