/*
 * Holds the parts of a resealed rule as a plain mutable bean: two periodicity values, a signature
 * credential, a timestamp policy, further policy rules and a digest algorithm string.
 * ResealedRuleTypeHandler fills it through the setters while parsing. ResealedRuleTypeDriver reads
 * it through the getters when writing, skipping any property that is still null. Setters store
 * references as given, without checks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;
import com.sydenor.dsp.model.jaxme.info.ResealedPeriodicityType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

public class ResealedRuleTypeImpl implements ResealedRuleType {
	/**
	 * Both periodicity fields share one type and are told apart only by the element names
	 * resealed_periodicity_time and resealed_periodicity_before_time.
	 */
	private ResealedPeriodicityType resealedPeriodicityTime;
	private ResealedPeriodicityType resealedPeriodicityBeforeTime;
	private CredentialType signatureCredential;
	private TimestampPolicyType timestampPolicy;
	private OtherPolicyRulesType otherPolicyRules;
	/**
	 * The only field held as text; it is written and read as a simple element rather than through
	 * a nested driver.
	 */
	private java.lang.String digestAlgorithm;

	public ResealedRuleTypeImpl() {
	}

	public ResealedPeriodicityType getResealedPeriodicityTime() {
		return this.resealedPeriodicityTime;
	}
	public void setResealedPeriodicityTime(ResealedPeriodicityType pResealedPeriodicityTime) {
		this.resealedPeriodicityTime = pResealedPeriodicityTime;
	}

	public ResealedPeriodicityType getResealedPeriodicityBeforeTime() {
		return this.resealedPeriodicityBeforeTime;
	}
	public void setResealedPeriodicityBeforeTime(ResealedPeriodicityType pResealedPeriodicityBeforeTime) {
		this.resealedPeriodicityBeforeTime = pResealedPeriodicityBeforeTime;
	}

	public CredentialType getSignatureCredential() {
		return this.signatureCredential;
	}
	public void setSignatureCredential(CredentialType pSignatureCredential) {
		this.signatureCredential = pSignatureCredential;
	}

	public TimestampPolicyType getTimestampPolicy() {
		return this.timestampPolicy;
	}
	public void setTimestampPolicy(TimestampPolicyType pTimestampPolicy) {
		this.timestampPolicy = pTimestampPolicy;
	}

	public OtherPolicyRulesType getOtherPolicyRules() {
		return this.otherPolicyRules;
	}
	public void setOtherPolicyRules(OtherPolicyRulesType pOtherPolicyRules) {
		this.otherPolicyRules = pOtherPolicyRules;
	}

	public java.lang.String getDigestAlgorithm() {
		return this.digestAlgorithm;
	}
	public void setDigestAlgorithm(java.lang.String pDigestAlgorithm) {
		this.digestAlgorithm = pDigestAlgorithm;
	}

}
