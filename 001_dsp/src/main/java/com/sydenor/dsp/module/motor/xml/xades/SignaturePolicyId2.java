/*
 * An explicit signature policy reference. It holds the policy's object identifier, the transforms
 * applied before hashing the policy, the expected policy hash as a digest algorithm and value, and
 * the policy qualifiers.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.module.motor.xml.dsig.Transforms;

/**
 * Signature Policy Identifier.
 */
public interface SignaturePolicyId2 {
	String SignaturePolicyIdTag		= "SignaturePolicyId";
	String SigPolicyIdTag				= "SigPolicyId";
	String TransformsTag				= "Transforms";
	String SigPolicyHashTag			= "SigPolicyHash";
	String SigPolicyQualifiersTag		= "SigPolicyQualifiers";
	
	ObjectIdentifier getSigPolicyId();
	
	Transforms getTransforms();
	
	DigestAlgAndValue getSigPolicyHash();
	
	SigPolicyQualifiers2 getSigPolicyQualifiers();
}
