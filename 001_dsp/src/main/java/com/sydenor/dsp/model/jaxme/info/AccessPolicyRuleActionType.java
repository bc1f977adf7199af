/*
 * Ties one rule action, named by a string id, to its AccessPolicyConditionsType and an
 * OtherPolicyRulesType, each nested object set whole through its own setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface AccessPolicyRuleActionType
{
    java.lang.String getId();

    void setId( java.lang.String id );

    com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType getAccessPolicyConditions();

    void setAccessPolicyConditions( com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType accessPolicyConditions );

    com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType getOtherPolicyRules();

    void setOtherPolicyRules( com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType otherPolicyRules );

}
