/*
 * Adapts the generic generation-time entry point to XAdES. validate(PolicyRuleType) accepts only
 * XadesSignatureAttributes and forwards them to the abstract XAdES overload, which subclasses such
 * as XadesGenerationPolicyValidator implement.
 */
package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.module.motor.spv.PolicyRuleType;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;

/**
 * Base de las validaciones de politica de firma XAdES en generacion.
 */
public abstract class AbstractSignPolicyValidationInGenerationXAdES
	extends GenerationPolicyBase {

	
	protected AbstractSignPolicyValidationInGenerationXAdES(SignPolicyDetails policy_, boolean enabled) {
		super(policy_, enabled);
	}

	
	/** 
	 * realiza la verificacion
	 */
	public abstract void validate( XadesSignatureAttributes attributes )
		throws SignaturePolicyValidatorException;
	
	@Override
	public void validate( PolicyRuleType attributes )
		throws SignaturePolicyValidatorException {

		// Dispatches on the runtime type. Any other attribute kind, and also null, fails this test
		// and reaches the exception below.
		if( attributes instanceof XadesSignatureAttributes ) {
			validate( (XadesSignatureAttributes) attributes);
			// Returning here means a successful XAdES check never reaches the throw.
			return;
		}
		
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInGenerationXAdES");
	}
	
}
