/*
 * Builds an operation result from a version and name, result and info strings, and converts it to
 * and from XML with JAXB, using the model package as the context path. The constructor fills the
 * object that classToXML later marshals. XMLToClass is static and does not depend on any instance.
 */
package com.sydenor.rss.admin.operation.operationresult.parser;

import com.sydenor.rss.admin.operation.operationresult.model.OperationResult;
import com.sydenor.rss.admin.operation.operationresult.model.impl.OperationResultImpl;
import com.sydenor.rss.admin.operation.operationresult.model.impl.OperationResultTypeImpl;
import com.sydenor.rss.xml.exception.XMLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class OperationResultParser 
{	
	public static final short version = 1;
	private OperationResult operationResult = null;
	
	/**
	 * Creates an operation result
	 * @param version
	 * @param pName operation name 
	 * @param pResult
	 * @param pInfo
	 */
	public OperationResultParser(short version, String pName, String pResult, String pInfo)
	{
	  operationResult = new OperationResultImpl(); 
	  operationResult.setVersion(version);
		// The strings are stored as given, and no argument is checked here.
		OperationResultTypeImpl.OperationTypeImpl pOperation =
		  new OperationResultTypeImpl.OperationTypeImpl();
		pOperation.setInfo(pInfo);
		pOperation.setName(pName);
		pOperation.setResult(pResult);
		operationResult.setOperation(pOperation);
		operationResult.setVersion(version);
	}
	
	
	public byte[] classToXML() throws XMLException 
	{
	  // The marshalled bytes are collected in memory and returned as a single array.
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();	  		
		JAXBContext contextResult = null;
    byte[] xml = null; 
		try {
		  // A new JAXBContext is built from the model package name on every call.
		  contextResult = JAXBContext.newInstance(
	        "com.sydenor.rss.admin.operation.operationresult.model");
		  Marshaller marshaller = contextResult.createMarshaller();
		  marshaller.marshal(operationResult, baos);
		  xml = baos.toByteArray();		  
		} catch (JAXBException e) {				
			// JAXB failures reach callers only as an XMLException that carries the JAXB error code
			// and keeps the original exception as its cause.
			throw new XMLException(e.getErrorCode(), e);
		}
	  return xml;
	}

	public static OperationResult XMLToClass(byte[] xml) throws XMLException 
	{
		OperationResult result = null;
		try {
			JAXBContext context = JAXBContext.newInstance("com.sydenor.rss.admin.operation.operationresult.model");
			Unmarshaller unmarshaller = context.createUnmarshaller();
			// The whole byte array is read as one document. The root object is then cast to
			// OperationResult, so any other root type raises a ClassCastException.
			result = (OperationResult) unmarshaller.unmarshal(new ByteArrayInputStream(xml));
		} catch (JAXBException e) {
			throw new XMLException(e.getErrorCode(), e);
		}		
		return result;
	}

}
