/*
 * Describes a commitment the signer makes about the signed data. A commitment type identifier is
 * combined with either a list of object references or a flag that covers all signed data objects,
 * and with qualifiers. The six URI constants are the XAdES 1.2.2 commitment type identifiers. The
 * tag constants name the child elements an implementation parses.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import java.util.List;

/**
 * Commitment Type Indication.
 */
public interface CommitmentTypeIndication2 {
	// Commitment type identifiers
	String ProofOfOriginUri		= "http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin";
	String ProofOfReceiptUri		= "http://uri.etsi.org/01903/v1.2.2#ProofOfReceipt";
	String ProOfDeliveryUri		= "http://uri.etsi.org/01903/v1.2.2#ProofOfDelivery";
	String ProOfSenderUri			= "http://uri.etsi.org/01903/v1.2.2#ProofOfSender";
	String ProOfApprovalUri		= "http://uri.etsi.org/01903/v1.2.2#ProofOfApproval";
	String ProOfCreationUri		= "http://uri.etsi.org/01903/v1.2.2#ProofOfCreation";
	String CommitmentTypeIndicationTag = "CommitmentTypeIndication";
	String CommitmentTypeIdTag			= "CommitmentTypeId";
	String ObjectReferenceTag			= "ObjectReference";
	String AllSignedDataObjectsTag		= "AllSignedDataObjects";
	String CommitmentTypeQualifiersTag	= "CommitmentTypeQualifiers";
	
	ObjectIdentifier getCommitmentTypeId();
	
	List<String> getObjectReferences();
	
	boolean isAllSignedDataObjects();
	
	CommitmentTypeQualifiers getCommitmentTypeQualifiers();
}
