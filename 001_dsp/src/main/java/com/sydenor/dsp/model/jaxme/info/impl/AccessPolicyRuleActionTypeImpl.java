/*
 * Holds the parsed parts of one access policy rule action: the id attribute and its two child
 * objects. The getters and setters are plain, with no checks, so each field stays null until
 * something sets it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyConditionsType;
import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleActionType;
import com.sydenor.dsp.model.jaxme.info.OtherPolicyRulesType;

public class AccessPolicyRuleActionTypeImpl implements AccessPolicyRuleActionType {
  private String id;
  /**
   * The handler sets this only when the conditions child has ended.
   */
  private AccessPolicyConditionsType accessPolicyConditions;
  private OtherPolicyRulesType otherPolicyRules;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public AccessPolicyConditionsType getAccessPolicyConditions() {
    return this.accessPolicyConditions;
  }

  public void setAccessPolicyConditions(AccessPolicyConditionsType pAccessPolicyConditions) {
    this.accessPolicyConditions = pAccessPolicyConditions;
  }

  public OtherPolicyRulesType getOtherPolicyRules() {
    return this.otherPolicyRules;
  }

  public void setOtherPolicyRules(OtherPolicyRulesType pOtherPolicyRules) {
    this.otherPolicyRules = pOtherPolicyRules;
  }
}
