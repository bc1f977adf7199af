package com.sydenor.dsp.model.jaxme.info;

/**
 * Groups the conditions of an access policy rule action: four independent primitive boolean flags
 * and an EvaluationRulesType that holds the anyCondition and allConditions choice.
 */
public interface AccessPolicyConditionsType
{
    boolean isPublicAccess();

    void setPublicAccess( boolean publicAccess );

    boolean isSameUser();

    void setSameUser( boolean sameUser );

    boolean isSameRol();

    void setSameRol( boolean sameRol );

    boolean isSameDocumentType();

    void setSameDocumentType( boolean sameDocumentType );

    com.sydenor.dsp.model.jaxme.info.EvaluationRulesType getEvaluationRules();

    void setEvaluationRules( com.sydenor.dsp.model.jaxme.info.EvaluationRulesType evaluationRules );

}
