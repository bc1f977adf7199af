/*
 * The qualifiers of a signature policy, split by kind into policy URIs, user notices and
 * transforms held as NodeListWrapper arrays.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.module.motor.xml.NodeListWrapper;

/**
 * Sig Policy Qualifiers.
 */
public interface SigPolicyQualifiers2 {
	String SigPolicyQualifiersTag	= "SigPolicyQualifiers";
	String SigPolicyQualifierTag	= "SigPolicyQualifier";
	
	NodeListWrapper[] getTransforms();

	SignaturePolicyUri[] getSPURIs();
	
	SPUserNotice[] getSPUserNotices();
}
