/*
 * Narrows the verification contract to XAdES. The plain and PDF overloads are final and always
 * throw SignaturePolicyValidatorException. Only validate(XadesSignatureAttributes, SignatureInfo)
 * is left for subclasses to implement.
 */
package com.sydenor.dsp.module.motor.spv.xades;

import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.PlainSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

/**
 * Base de las validaciones de politica de firma XAdES en verificacion.
 */
public abstract class AbstractSignPolicyValidationInVerificationXAdES
	extends AbstractSignPolicyValidation {


	protected AbstractSignPolicyValidationInVerificationXAdES(SignPolicyDetails policy_,
			boolean enabled) {
		super(policy_, enabled);
		
	}

	/**
	 * Final, so no subclass can accept plain signatures. Handing plain attributes to any validator
	 * of this family always fails.
	 */
	@Override
	public final void validate( PlainSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException {
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInVerificationXAdES");
	}
	
	/**
	 * The same rule applies to PDF attributes: this overload cannot be overridden and throws
	 * unconditionally.
	 */
	@Override
	public final void validate( PdfSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException {
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractSignPolicyValidationInVerificationXAdES");
	}
}
