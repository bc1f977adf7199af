/*
 * Plain holder for the two flags that the handler fills from any_condition and all_conditions.
 * Both stay false until set, and the setters store values with no checks.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EvaluationRulesType;

public class EvaluationRulesTypeImpl implements EvaluationRulesType {
	private boolean anyCondition;
	private boolean allConditions;
	public boolean isAnyCondition() { return anyCondition; }
	public void setAnyCondition(boolean pValue) { anyCondition = pValue; }
	public boolean isAllConditions() { return allConditions; }
	public void setAllConditions(boolean pValue) { allConditions = pValue; }
}
