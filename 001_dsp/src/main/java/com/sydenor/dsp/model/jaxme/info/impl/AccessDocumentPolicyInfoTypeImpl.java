/*
 * A plain bean holding one access document policy info record, filled by the handler through its
 * setters and read by the driver through its getters. Each getter returns exactly what its setter
 * last stored, with no checks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessDocumentPolicyInfoType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

public class AccessDocumentPolicyInfoTypeImpl implements AccessDocumentPolicyInfoType {

	private String accessPolicyId;
	private String accessPolicyName;
	private String accessPolicyDescription;
	private String accessPolicyVersion;
	private String accessPolicyLastModification;
	private String accessPolicyRuleType;
	/**
	 * A primitive that reads false until set. The driver writes it in every case, while the other
	 * fields start null and are skipped by the driver when null.
	 */
	private boolean accessPolicyDeleted;
	/**
	 * Held by reference; the handler stores here the object built by the rule's own parser.
	 */
	private AccessPolicyRuleType accessPolicyRule;
	
	public AccessDocumentPolicyInfoTypeImpl() {
	}

	public String getAccessPolicyId() {
		return accessPolicyId;
	}

	public void setAccessPolicyId(String value) {
		accessPolicyId = value;
	}

	public String getAccessPolicyName() {
		return accessPolicyName;
	}

	public void setAccessPolicyName(String value) {
		accessPolicyName = value;
	}

	public String getAccessPolicyDescription() {
		return accessPolicyDescription;
	}

	public void setAccessPolicyDescription(String value) {
		accessPolicyDescription = value;
	}

	public String getAccessPolicyVersion() {
		return accessPolicyVersion;
	}

	public void setAccessPolicyVersion(String value) {
		accessPolicyVersion = value;
	}

	public String getAccessPolicyLastModification() {
		return accessPolicyLastModification;
	}

	public void setAccessPolicyLastModification(String value) {
		accessPolicyLastModification = value;
	}

	public String getAccessPolicyRuleType() {
		return accessPolicyRuleType;
	}

	public void setAccessPolicyRuleType(String value) {
		accessPolicyRuleType = value;
	}

	public boolean isAccessPolicyDeleted() {
		return accessPolicyDeleted;
	}

	public void setAccessPolicyDeleted(boolean value) {
		accessPolicyDeleted = value;
	}

	public AccessPolicyRuleType getAccessPolicyRule() {
		return accessPolicyRule;
	}

	public void setAccessPolicyRule(AccessPolicyRuleType accesspolicyrule) {
		accessPolicyRule = accesspolicyrule;
	}
	
}
