/*
 * Holds rule actions in a raw List, with no setter declared.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface AccessPolicyRuleType
{
    java.util.List getAccessPolicyRuleAction();

}
