/*
 * Holds the fields of a resealed policy info element as a plain mutable bean.
 * ResealedPolicyInfoTypeHandler fills it through the setters while parsing, and
 * ResealedPolicyInfoTypeDriver reads it through the getters when writing XML. Each property
 * corresponds to one child element name. Setters store their argument without any checks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ResealedPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.ResealedRuleType;

public class ResealedPolicyInfoTypeImpl implements ResealedPolicyInfoType {
	/**
	 * Each string field stays null until set, and the driver leaves out any field that is still
	 * null.
	 */
	private String resealedPolicyId;
	private String resealedPolicyName;
	private String resealedPolicyDescription;
	private String resealedPolicyVersion;
	private String resealedPolicyLastMofication;
	private String resealedRuleType;
	/**
	 * A primitive, so it defaults to false and is never absent; the driver therefore always writes
	 * it.
	 */
	private boolean resealedRuleDeleted;
	/**
	 * Nested rule object; while it is null, no resealed_rule element is written.
	 */
	private ResealedRuleType resealedRule;

	/**
	 * Leaves every reference field null and the flag false until the setters are called.
	 */
	public ResealedPolicyInfoTypeImpl() {
	}

	public java.lang.String getResealedPolicyId() {
		return this.resealedPolicyId;
	}
	public void setResealedPolicyId(java.lang.String pResealedPolicyId) {
		this.resealedPolicyId = pResealedPolicyId;
	}

	public java.lang.String getResealedPolicyName() {
		return this.resealedPolicyName;
	}
	public void setResealedPolicyName(java.lang.String pResealedPolicyName) {
		this.resealedPolicyName = pResealedPolicyName;
	}

	public java.lang.String getResealedPolicyDescription() {
		return this.resealedPolicyDescription;
	}
	public void setResealedPolicyDescription(java.lang.String pResealedPolicyDescription) {
		this.resealedPolicyDescription = pResealedPolicyDescription;
	}

	public java.lang.String getResealedPolicyVersion() {
		return this.resealedPolicyVersion;
	}
	public void setResealedPolicyVersion(java.lang.String pResealedPolicyVersion) {
		this.resealedPolicyVersion = pResealedPolicyVersion;
	}

	public java.lang.String getResealedPolicyLastMofication() {
		return this.resealedPolicyLastMofication;
	}
	public void setResealedPolicyLastMofication(java.lang.String pResealedPolicyLastMofication) {
		this.resealedPolicyLastMofication = pResealedPolicyLastMofication;
	}

	public java.lang.String getResealedRuleType() {
		return this.resealedRuleType;
	}
	public void setResealedRuleType(java.lang.String pResealedRuleType) {
		this.resealedRuleType = pResealedRuleType;
	}

	public boolean isResealedRuleDeleted() {
		return this.resealedRuleDeleted;
	}
	public void setResealedRuleDeleted(boolean pResealedRuleDeleted) {
		this.resealedRuleDeleted = pResealedRuleDeleted;
	}

	public ResealedRuleType getResealedRule() {
		return this.resealedRule;
	}
	public void setResealedRule(ResealedRuleType pResealedRule) {
		this.resealedRule = pResealedRule;
	}

}
