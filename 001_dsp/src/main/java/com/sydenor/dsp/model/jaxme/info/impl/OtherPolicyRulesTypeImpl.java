/*
 * Mutable holder for the two children of an other-policy-rules element, filled by
 * OtherPolicyRulesTypeHandler.endElement during unmarshalling. Both fields stay null until their
 * setter runs, so an absent metadata_condition_values reads back as null.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;
import com.sydenor.dsp.model.jaxme.info.MetadataConditionValuesType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

public class OtherPolicyRulesTypeImpl implements OtherPolicyRulesType{

  private EvaluationRulesType evaluationRules;
  private MetadataConditionValuesType metadataConditionValues;
  public OtherPolicyRulesTypeImpl(){
  }
  public EvaluationRulesType getEvaluationRules() {
    return evaluationRules;  
  }
  public void setEvaluationRules(EvaluationRulesType pEvaluationRules) {
    evaluationRules = pEvaluationRules;
  }
  public MetadataConditionValuesType getMetadataConditionValues() {
    return metadataConditionValues;  
  }
  public void setMetadataConditionValues(MetadataConditionValuesType pMetadataConditionValues) {
    metadataConditionValues = pMetadataConditionValues;
  }

}
