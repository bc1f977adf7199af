/*
 * Describes one resealing policy: identifying strings (id, name, description, version, last
 * modification), a rule type string, a deletion flag and the nested rule itself. Dates and
 * versions are strings, so any format rule lives outside this type.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ResealedPolicyInfoType {

	public String getResealedPolicyId();
	
	public void setResealedPolicyId(String resealedPolicyId);

	public String getResealedPolicyName();
	
	public void setResealedPolicyName(String resealedPolicyName);

	public String getResealedPolicyDescription();
	
	public void setResealedPolicyDescription(String resealedPolicyDescription);

	public String getResealedPolicyVersion();
	
	public void setResealedPolicyVersion(String resealedPolicyVersion);

	public String getResealedPolicyLastMofication();
	
	public void setResealedPolicyLastMofication(String resealedPolicyLastMofication);

	public String getResealedRuleType();
	
	public void setResealedRuleType(String resealedRuleType);

	/**
	 * A primitive boolean, so a policy read through this interface is always either deleted or
	 * not, with no unknown state.
	 */
	public boolean isResealedRuleDeleted();
	
	public void setResealedRuleDeleted(boolean resealedRuleDeleted);

	public ResealedRuleType getResealedRule();
	
	public void setResealedRule(ResealedRuleType value);

}
