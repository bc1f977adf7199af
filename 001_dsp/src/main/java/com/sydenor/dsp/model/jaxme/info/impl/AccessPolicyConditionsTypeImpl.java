/*
 * A bean for access policy conditions: four boolean flags that default to false and an evaluation
 * rules reference that starts null, each set and read directly.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

public class AccessPolicyConditionsTypeImpl implements AccessPolicyConditionsType {

	private boolean publicAccess;
	private boolean sameUser;
	private boolean sameRol;
	private boolean sameDocumentType;
	/**
	 * Held by reference; the conditions driver skips it when null.
	 */
	private EvaluationRulesType evaluationRules;

	
	
	public AccessPolicyConditionsTypeImpl() {
	}
	public boolean isPublicAccess() {
		return publicAccess;
	}
	public void setPublicAccess(boolean value) {
		publicAccess = value;
	}
	public boolean isSameUser() {
		return sameUser;
	}
	public void setSameUser(boolean value) {
		sameUser = value;
	}
	public boolean isSameRol() {
		return sameRol;
	}
	public void setSameRol(boolean value) {
		sameRol = value;
	}
	public boolean isSameDocumentType() {
		return sameDocumentType;
	}
	public void setSameDocumentType(boolean value) {
		sameDocumentType = value;
	}
	public EvaluationRulesType getEvaluationRules() {
		return evaluationRules;
	}
	public void setEvaluationRules(EvaluationRulesType evaluationrules) {
		evaluationRules = evaluationrules;
	}
}
