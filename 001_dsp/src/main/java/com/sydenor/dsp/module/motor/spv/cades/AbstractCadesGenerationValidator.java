package com.sydenor.dsp.module.motor.spv.cades;

import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

/**
 * Base de las validaciones de politica de firma CAdES en generacion.
 */
public abstract class AbstractCadesGenerationValidator
	extends GenerationPolicyBase {

	/**
	 * The policy and enabled flag go to GenerationPolicyBase; getPolicy and isEnabled read them
	 * back.
	 */
	protected AbstractCadesGenerationValidator(SignPolicyDetails policy_, boolean enabled) {
		// The policy and the enabled flag are held by GenerationPolicyBase.
		super(policy_, enabled);
	}

	/** 
	 * realiza la verificacion
	 */
	public abstract void validate( PlainSignatureAttributes attributes )
		throws SignaturePolicyValidatorException;

	/**
	 * Generic entry point. It sends plain CAdES attributes to the abstract overload, so subclasses
	 * only implement that one.
	 */
	@Override
	public void validate( PolicyRuleType attributes )
		throws SignaturePolicyValidatorException {
		// Only CAdES (plain) attributes are dispatched; any other PolicyRuleType, including null,
		// falls through to the exception.
		if( attributes instanceof PlainSignatureAttributes ) {
			// Each subclass implements this overload.
			validate( (PlainSignatureAttributes) attributes);
			return;
		}
		// Also reached for null, since instanceof is false for null. The message-only constructor
		// gives code 0.
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractCadesGenerationValidator");
	}
}
