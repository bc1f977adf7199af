/*
 * Settings of one resealing rule: two periods of the same periodicity type, a signing credential,
 * a timestamp policy, other policy rules and a digest algorithm name. The two periods are distinct
 * properties, so setting one does not affect the other.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ResealedRuleType {

	public ResealedPeriodicityType getResealedPeriodicityTime();
	
	public void setResealedPeriodicityTime(ResealedPeriodicityType value);

	public ResealedPeriodicityType getResealedPeriodicityBeforeTime();
	
	public void setResealedPeriodicityBeforeTime(ResealedPeriodicityType value);

	public CredentialType getSignatureCredential();
	
	public void setSignatureCredential(CredentialType value);

	public TimestampPolicyType getTimestampPolicy();
	
	public void setTimestampPolicy(TimestampPolicyType value);

	public OtherPolicyRulesType getOtherPolicyRules();
	
	public void setOtherPolicyRules(OtherPolicyRulesType value);

	public String getDigestAlgorithm();
	
	public void setDigestAlgorithm(String digestAlgorithm);

}
