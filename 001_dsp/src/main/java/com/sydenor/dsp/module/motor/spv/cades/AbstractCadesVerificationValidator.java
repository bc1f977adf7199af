package com.sydenor.dsp.module.motor.spv.cades;

import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.PdfSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.spv.XadesSignatureAttributes;
import com.sydenor.dsp.module.motor.spv.signpoliciesdata.SignPolicyDetails;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

/**
 * Base de las validaciones de politica de firma CAdES en verificacion.
 */
public abstract class AbstractCadesVerificationValidator
	extends AbstractSignPolicyValidation {

	/**
	 * Subclasses implement only the plain (CAdES) validate; the XAdES and PDF variants are sealed
	 * here to always fail.
	 */
	protected AbstractCadesVerificationValidator(SignPolicyDetails policy_,
			boolean enabled) {
		// The policy and the enabled flag are held by AbstractSignPolicyValidation.
		super(policy_, enabled);
	}

	/**
	 * This method is final, so a subclass cannot accept XAdES attributes: this always throws, with
	 * code 0, and neither argument is read.
	 */
	@Override
	public final void validate( XadesSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException {
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractCadesVerificationValidator");
	}

	/**
	 * The same applies to PDF attributes: this always throws with code 0.
	 */
	@Override
	public final void validate( PdfSignatureAttributes attributes, SignatureInfo info )
		throws SignaturePolicyValidatorException {
		throw new SignaturePolicyValidatorException("Esta es una instancia de AbstractCadesVerificationValidator");
	}
}
