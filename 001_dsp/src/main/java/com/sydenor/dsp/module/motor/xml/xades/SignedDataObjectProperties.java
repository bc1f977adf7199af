/*
 * Signed properties that describe the signed data objects rather than the signature itself. They
 * cover format descriptions, commitment type indications, and timestamps over either all data
 * objects or individual ones. Each getter returns a raw List, so callers must cast its elements.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import java.util.List;

/**
 * XAdES Signed Data Object Properties.
 */
public interface SignedDataObjectProperties {
	String SignedDataObjectPropertiesTag		= " SignedDataObjectProperties";
	String DataObjectFormatTag					= "DataObjectFormat";
	String CommitmentTypeIndicationTag			= "CommitmentTypeIndication";
	String AllDataObjectsTimeStampTag			= "AllDataObjectsTimeStamp";
	String IndividualDataObjectsTimeStampTag	= "IndividualDataObjectsTimeStamp";
	
	List getDataObjectFormats();
	
	List getCommitmentTypeIndications();
	
	List getAllDataObjectsTimeStamps();
	
	List getIndividualDataObjectsTimeStamps();
}
