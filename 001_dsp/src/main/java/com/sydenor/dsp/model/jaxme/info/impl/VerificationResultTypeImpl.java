/*
 * Holds a verification result as plain fields, filled by VerificationResultTypeHandler when
 * parsing and read by VerificationResultTypeDriver when writing. Each accessor only reads or
 * replaces its field, with no checks or copies.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorsType;
import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;
import com.sydenor.dsp.model.jaxme.info.WarningsType;

/**
 * <p>Implementation of VerificationResultType.
 * Intended for use by JAXB runtime implementation
 * only.</p>
 */
public class VerificationResultTypeImpl implements VerificationResultType {
	/**
	 * Null means the attribute was absent, and the driver writes only non-null strings, so absence
	 * survives a round trip.
	 */
	private String documentType;
	public String getDocumentType() { return documentType; }
	public void setDocumentType(String documentType) { this.documentType = documentType; }
	/**
	 * The date is kept as the raw attribute string and is not parsed or checked here.
	 */
	private String verificationDate;
	public String getVerificationDate() { return verificationDate; }
	public void setVerificationDate(String verificationDate) { this.verificationDate = verificationDate; }
	private String verificationStatus;
	public String getVerificationStatus() { return verificationStatus; }
	public void setVerificationStatus(String verificationStatus) { this.verificationStatus = verificationStatus; }
	/**
	 * Defaults to false, so a parsed element without the DistributedVerification attribute reads
	 * as false; the driver writes this flag every time.
	 */
	private boolean distributedVerification = false;
	public boolean isDistributedVerification() { return distributedVerification; }
	public void setDistributedVerification(boolean distributedVerification) { this.distributedVerification = distributedVerification; }
	private String distributedVerificationStatus;
	public String getDistributedVerificationStatus() { return distributedVerificationStatus; }
	public void setDistributedVerificationStatus(String distributedVerificationStatus) { this.distributedVerificationStatus = distributedVerificationStatus; }
	/**
	 * The child objects stay null when their element is absent, and the driver skips null
	 * children.
	 */
	private ErrorsType errors;
	public ErrorsType getErrors() { return errors; }
	public void setErrors(ErrorsType errors) { this.errors = errors; }
	private WarningsType warnings;
	public WarningsType getWarnings() { return warnings; }
	public void setWarnings(WarningsType warnings) { this.warnings = warnings; }
	private SignedReferencesType signedReferences;
	public SignedReferencesType getSignedReferences() { return signedReferences; }
	public void setSignedReferences(SignedReferencesType signedReferences) { this.signedReferences = signedReferences; }
}
