/*
 * Implements NamedInfo with empty bodies. Signatures, document base, type, exceptions, warnings,
 * dates and statuses passed in are dropped, and getException, getExceptions, getWarnings and
 * toBytes return null.
 */
package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;

import java.util.Date;
import java.util.List;

/**
 * Versión vacia del autoinfo que no está activado
 */
public class NamedInfoImpl implements NamedInfo {

	/**
	 * The document type and date are ignored, so both constructors yield the same empty object.
	 */
	public NamedInfoImpl(String docType, Date date) {
	}
	public NamedInfoImpl(){
	}
	
	public void addSignature(DateInfo signature) {
	}

	public void clearDocumentBase() {
	}
	/**
	 * Incluye el documento codificado en base 64.
	 * @param docBase64
	 */
	public void setDocumentBase(String docBase64) {
	}

	public void setDocumentType(String docType) {
	}
	
	public void addException(GenericException exception) {
	}

	public void addExceptions(List exceptions) {
	}

	public void addWarning(String warning) {
	}

	public void addWarnings(List warnings) {
	}

	public List getExceptions() {
		return null;
	}

	public GenericException getException() {
		return null;
	}

	public List getWarnings() {
		return null;
	}

	public void setDate(Date date) {
	}

	public void setDistributed(boolean b) {
	}

	public void setDistributedStatus(String status) {
	}

	public void setVerificationStatus(String status) {
	}

	public byte[] toBytes() throws XMLException {
		// Returns null, so code that serialises through this object gets no bytes.
		return null;
	}
}
