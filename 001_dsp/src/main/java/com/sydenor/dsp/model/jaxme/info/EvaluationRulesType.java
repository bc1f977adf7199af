/*
 * Holds two independent booleans, anyCondition and allConditions, each set separately with no rule
 * here linking them.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface EvaluationRulesType
{
    boolean isAnyCondition();

    void setAnyCondition( boolean anyCondition );

    boolean isAllConditions();

    void setAllConditions( boolean allConditions );

}
