/*
 * Declares the verification-time contract for signature policy checks, with one validate overload
 * per kind of signature attributes: plain, XAdES and PDF. Each overload also receives the
 * SignatureInfo of the signature and reports failure by throwing
 * SignaturePolicyValidatorException. The policy details and the enabled flag go up to
 * SignaturePolicyValidatorBase, and subclasses read them through getPolicy and isEnabled.
 */
package com.sydenor.dsp.module.motor.spv.validation;

import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorBase;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

/**
 * Base de las validaciones de politica de firma en verificacion.
 */
public abstract class AbstractSignPolicyValidation
	extends SignaturePolicyValidatorBase
{


	/**
	 * Protected, so only subclasses build instances. The XAdES subclass reports a null policy_ as
	 * no defined policy when it validates.
	 */
	protected AbstractSignPolicyValidation(SignPolicyDetails policy_,
			boolean enabled) {
		super(policy_, enabled);
	}

	/** 
	 * realiza la verificacion
	 */
	public abstract void validate( PlainSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException;
	
	/** 
	 * realiza la verificacion
	 */
	public abstract void validate( XadesSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException;
	
	/** 
	 * realiza la verificacion
	 */
	public abstract void validate( PdfSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException;
	
	
}
