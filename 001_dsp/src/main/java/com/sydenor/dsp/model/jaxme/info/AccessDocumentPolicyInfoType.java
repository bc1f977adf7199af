/*
 * Describes the access policy attached to a document through string attributes, a deletion flag
 * and a nested AccessPolicyRuleType. It declares only getter and setter pairs, so storage and
 * validation belong to whatever class implements it.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface AccessDocumentPolicyInfoType
{
    java.lang.String getAccessPolicyId();

    void setAccessPolicyId( java.lang.String accessPolicyId );

    java.lang.String getAccessPolicyName();

    void setAccessPolicyName( java.lang.String accessPolicyName );

    java.lang.String getAccessPolicyDescription();

    void setAccessPolicyDescription( java.lang.String accessPolicyDescription );

    java.lang.String getAccessPolicyVersion();

    void setAccessPolicyVersion( java.lang.String accessPolicyVersion );

    java.lang.String getAccessPolicyLastModification();

    void setAccessPolicyLastModification( java.lang.String accessPolicyLastModification );

    java.lang.String getAccessPolicyRuleType();

    void setAccessPolicyRuleType( java.lang.String accessPolicyRuleType );

    /**
     * Held as a primitive boolean, so it can never be null or unknown.
     */
    boolean isAccessPolicyDeleted();

    void setAccessPolicyDeleted( boolean accessPolicyDeleted );

    /**
     * The rule object is replaced whole through its setter; its actions sit in its own list.
     */
    com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType getAccessPolicyRule();

    void setAccessPolicyRule( com.sydenor.dsp.model.jaxme.info.AccessPolicyRuleType accessPolicyRule );

}
