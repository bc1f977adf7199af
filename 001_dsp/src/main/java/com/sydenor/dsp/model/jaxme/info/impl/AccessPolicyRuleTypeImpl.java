/*
 * Holds an access policy rule's actions; the getter returns the list itself, which the handler
 * appends to and the driver iterates.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType;

import java.util.ArrayList;
import java.util.List;

public class AccessPolicyRuleTypeImpl implements AccessPolicyRuleType {
  private List accessPolicyRuleAction;

  public AccessPolicyRuleTypeImpl() {
    this.accessPolicyRuleAction = new ArrayList();
  }

  public List getAccessPolicyRuleAction() {
    return this.accessPolicyRuleAction;
  }
}
