/*
 * Groups two nested rule objects, evaluation rules and metadata condition values, each read and
 * replaced independently.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OtherPolicyRulesType {

	public EvaluationRulesType getEvaluationRules();
	
	public void setEvaluationRules(EvaluationRulesType value);

	public MetadataConditionValuesType getMetadataConditionValues();
	
	public void setMetadataConditionValues(MetadataConditionValuesType value);

}
