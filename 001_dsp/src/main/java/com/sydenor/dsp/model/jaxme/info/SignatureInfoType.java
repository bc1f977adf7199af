/*
 * Full signature details: certificate fields of the signer, signing time, claimed role, the raw
 * signature value and the verification outcomes. Every certificate and time field is a string, so
 * parsing and format checks happen in callers, not here. The verification result, the verification
 * detail and the signer role are nested objects, each replaced whole by its setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface SignatureInfoType {

	public String getAuthorityKeyIdentifier();
	
	public void setAuthorityKeyIdentifier(String authorityKeyIdentifier);

	public String getKeyUsage();
	
	public void setKeyUsage(String keyUsage);

	public String getIdSignature();
	
	public void setIdSignature(String idSignature);

	public String getIssuerDN();
	
	public void setIssuerDN(String issuerDN);

	public String getNotAfter();
	
	public void setNotAfter(String notAfter);

	public String getNotBefore();
	
	public void setNotBefore(String notBefore);

	public String getSHA1FingerPrint();
	
	public void setSHA1FingerPrint(String sHA1FingerPrint);

	public String getSerialNumber();
	
	public void setSerialNumber(String serialNumber);

	public String getSubjectDN();
	
	public void setSubjectDN(String subjectDN);

	public String getSigningTime();
	
	public void setSigningTime(String signingTime);

	public String getClaimedRole();
	
	public void setClaimedRole(String claimedRole);

	/**
	 * A primitive flag paired with a separate status string. The string can be set regardless of
	 * the flag, since the interface links them in no way.
	 */
	public boolean isDistributedVerification();
	
	public void setDistributedVerification(boolean distributedVerification);

	public String getDistributedVerificationStatus();
	
	public void setDistributedVerificationStatus(String distributedVerificationStatus);

	public String getSignatureValue();
	
	public void setSignatureValue(String signatureValue);

	public VerificationResultType getVerificationResult();
	
	public void setVerificationResult(VerificationResultType verificationResult);

	public VerificationDetailType getVerificationDetail();
	
	public void setVerificationDetail(VerificationDetailType verificationDetail);

	public SignerRoleType getSignerRole();
	
	public void setSignerRole(SignerRoleType signerRole);

}
