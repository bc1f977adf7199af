/*
 * Unsigned properties added to a signature after it is produced. They cover counter signatures and
 * signature timestamps, the complete certificate and revocation references, and the attribute
 * certificate and revocation references. They also cover the certificate and revocation values and
 * the later timestamps over signature and references, references only, and archives. Repeatable
 * items come back as raw Lists, and single reference or value blocks come back as DOM Elements.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.base.exception.XMLException;

import java.util.List;

import org.w3c.dom.Element;

/**
 * XAdES Unsigned Signature Properties..
 */
public interface UnsignedSignatureProperties {
	String UnsignedSignaturePropertiesTag		= " UnsignedSignatureProperties";
	String CounterSignatureTag					= "CounterSignature";
	String SignatureTimeStampTag				= "SignatureTimeStamp";
	String CompleteCertificateRefsTag			= "CompleteCertificateRefs";
	String CompleteRevocationRefsTag			= "CompleteRevocationRefs";
	String AttributeCertificateRefsTag			= "AttributeCertificateRefs";
	String AttributeRevocationRefsTag			= "AttributeRevocationRefs";
	String SigAndRefsTimeStampTag				= "SigAndRefsTimeStamp";
	String RefsOnlyTimeStampTag				= "RefsOnlyTimeStamp";
	String CertificateValuesTag				= "CertificateValues";
	String RevocationValuesTag					= "RevocationValues";
	String ArchiveTimeStampTag					= "ArchiveTimeStamp";
	String IdTag								= "Id";
	
	String getId();
	
	List getCounterSignatures();

	List getSignatureTimeStamps();
	
	Element getCompleteCertificateRefs();
	
	Element getCompleteRevocationRefs();
	
	Element getCertificateValues();
	
	Element getRevocationValues();
	
	Element getAttributeCertificateRefs();
	
	Element getAttributeRevocationRefs();

	List getSigAndRefsTimeStamp();

	List getRefsOnlyTimeStamp();
	
	List getArchiveTimeStamps();
	
	/**
	 * Offers the counter signatures as elements rather than parsed objects; this is the only
	 * getter here that declares XMLException.
	 */
	public List getCounterSignatureElements() throws XMLException;
}
