/*
 * Holds the qualifiers attached to a commitment type indication, returned as an array of
 * DOM-backed qualifier objects.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Commitment Type Qualifiers.
 */
public interface CommitmentTypeQualifiers {
	String CommitmentTypeQualifiersTag	= "CommitmentTypeQualifiers";
	String CommitmentTypeQualifierTag 	= "CommitmentTypeQualifier";
	
	CommitmentTypeQualifier2[] getQualifiers();
}
