/*
 * A signature policy choice: either an explicit SignaturePolicyId or an implied-policy element,
 * kept as raw DOM. isSignaturePolicyImplied reports which branch applies.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import org.w3c.dom.Element;

/**
 * Signature policy identifier.
 */
public interface SignaturePolicyIdentifier2 {
	String SignaturePolicyIdentifierTag	= "SignaturePolicyIdentifier";
	String SignaturePolicyIdTag 			= "SignaturePolicyId";
	String SignaturePolicyImpliedTag		= "SignaturePolicyImplied";
	
	SignaturePolicyId2 getSignaturePolicyId();
	
	Element getSignaturePolicyImplied();
	
	boolean isSignaturePolicyImplied();
}
