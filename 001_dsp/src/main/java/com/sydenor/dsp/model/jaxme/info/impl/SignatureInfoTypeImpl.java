/*
 * Plain data holder for the SignatureInfoType interface, filled during unmarshalling by the
 * handler in this package. Most properties are strings kept exactly as read from the attributes,
 * with no parsing of dates, serial numbers or fingerprints. One property is a boolean, and three
 * hold nested VerificationResult, VerificationDetail and SignerRole objects. Setters only assign,
 * so the last value set wins and null is accepted.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignatureInfoType;
import com.sydenor.dsp.model.jaxme.info.SignerRoleType;
import com.sydenor.dsp.model.jaxme.info.VerificationDetailType;
import com.sydenor.dsp.model.jaxme.info.VerificationResultType;

public class SignatureInfoTypeImpl implements SignatureInfoType {
	private String authorityKeyIdentifier;

	private String keyUsage;

	private String idSignature;

	private String issuerDN;

	/**
	 * Validity bounds are kept as text; nothing here parses them as dates or checks NotBefore
	 * against NotAfter.
	 */
	private String notAfter;

	private String notBefore;

	private String SHA1FingerPrint;

	private String serialNumber;

	private String subjectDN;

	private String signingTime;

	private String claimedRole;

	/**
	 * Defaults to false, so an element without the DistributedVerification attribute reads as
	 * false rather than unset, unlike the string fields, which stay null.
	 */
	private boolean distributedVerification = false;

	private String distributedVerificationStatus;

	private String signatureValue;

	/**
	 * Each of these three nested objects stays null when its child element is absent from the
	 * input.
	 */
	private VerificationResultType verificationResult;

	private VerificationDetailType verificationDetail;

	private SignerRoleType signerRole;

	public String getAuthorityKeyIdentifier() {
		return authorityKeyIdentifier;
	}

	public void setAuthorityKeyIdentifier(String pAuthorityKeyIdentifier) {
		authorityKeyIdentifier = pAuthorityKeyIdentifier;
	}

	public String getKeyUsage() {
		return keyUsage;
	}

	public void setKeyUsage(String pKeyUsage) {
		keyUsage = pKeyUsage;
	}

	public String getIdSignature() {
		return idSignature;
	}

	public void setIdSignature(String pIdSignature) {
		idSignature = pIdSignature;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String pIssuerDN) {
		issuerDN = pIssuerDN;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String pNotAfter) {
		notAfter = pNotAfter;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String pNotBefore) {
		notBefore = pNotBefore;
	}

	public String getSHA1FingerPrint() {
		return SHA1FingerPrint;
	}

	public void setSHA1FingerPrint(String pSHA1FingerPrint) {
		SHA1FingerPrint = pSHA1FingerPrint;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String pSerialNumber) {
		serialNumber = pSerialNumber;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String pSubjectDN) {
		subjectDN = pSubjectDN;
	}

	public String getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(String pSigningTime) {
		signingTime = pSigningTime;
	}

	public String getClaimedRole() {
		return claimedRole;
	}

	public void setClaimedRole(String pClaimedRole) {
		claimedRole = pClaimedRole;
	}

	/**
	 * The boolean getter uses the is prefix, while every other property here uses get.
	 */
	public boolean isDistributedVerification() {
		return distributedVerification;
	}

	public void setDistributedVerification(boolean pDistributedVerification) {
		distributedVerification = pDistributedVerification;
	}

	public String getDistributedVerificationStatus() {
		return distributedVerificationStatus;
	}

	public void setDistributedVerificationStatus(
			String pDistributedVerificationStatus) {
		distributedVerificationStatus = pDistributedVerificationStatus;
	}

	public String getSignatureValue() {
		return signatureValue;
	}

	public void setSignatureValue(String pSignatureValue) {
		signatureValue = pSignatureValue;
	}

	/**
	 * Returns the same instance the handler stored; no copy is made.
	 */
	public VerificationResultType getVerificationResult() {
		return verificationResult;
	}

	public void setVerificationResult(VerificationResultType
			pVerificationResult) {
		verificationResult = pVerificationResult;
	}

	public VerificationDetailType getVerificationDetail() {
		return verificationDetail;
	}

	public void setVerificationDetail(VerificationDetailType
			pVerificationDetail) {
		verificationDetail = pVerificationDetail;
	}

	public SignerRoleType getSignerRole() {
		return signerRole;
	}

	public void setSignerRole(SignerRoleType pSignerRole) {
		signerRole = pSignerRole;
	}
}
