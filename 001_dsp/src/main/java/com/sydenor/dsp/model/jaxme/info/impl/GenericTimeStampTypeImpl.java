/*
 * Plain bean behind GenericTimeStampType, filled by the handler's setters and read by the driver's
 * getters. The string fields and errors stay null until set, which the driver treats as absent.
 * The two long fields default to 0 and are serialised whether or not they were set.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.GenericTimeStampType;

public class GenericTimeStampTypeImpl implements GenericTimeStampType {
	private String date;
	private long dateMilis;
	private String requestDateReference;
	private long requestDateReferenceMilis;
	private String sha1FingerPrint;
	private String subjectDN;
	private String signatureValue;
	/**
	 * Optional child element; null means no Errors child is written.
	 */
	private ErrorsType errors;

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public long getDateMilis() { return dateMilis; }
	public void setDateMilis(long dateMilis) { this.dateMilis = dateMilis; }

	public String getRequestDateReference() { return requestDateReference; }
	public void setRequestDateReference(String reference) { requestDateReference = reference; }

	public long getRequestDateReferenceMilis() { return requestDateReferenceMilis; }
	public void setRequestDateReferenceMilis(long milis) { requestDateReferenceMilis = milis; }

	public String getSHA1FingerPrint() { return sha1FingerPrint; }
	public void setSHA1FingerPrint(String fingerPrint) { sha1FingerPrint = fingerPrint; }

	public String getSubjectDN() { return subjectDN; }
	public void setSubjectDN(String subjectDN) { this.subjectDN = subjectDN; }

	public String getSignatureValue() { return signatureValue; }
	public void setSignatureValue(String signatureValue) { this.signatureValue = signatureValue; }

	public ErrorsType getErrors() { return errors; }
	public void setErrors(ErrorsType errors) { this.errors = errors; }
}
