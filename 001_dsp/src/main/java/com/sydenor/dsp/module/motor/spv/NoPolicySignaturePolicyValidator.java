/*
 * Accepts signatures without checking any policy. Each validate overload, whether for plain, XAdES
 * or PDF attributes, with or without signature info, or for a policy rule type, only writes a
 * debug log entry and returns. None of them throws SignaturePolicyValidatorException, so a caller
 * sees every policy check pass.
 */
package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;

public class NoPolicySignaturePolicyValidator extends GenerationPolicyBase {

	/**
	 * Per-instance logger, used only for the debug line that each validate call writes.
	 */
	private final Log log = LogFactory.getLog();

	public NoPolicySignaturePolicyValidator() {
		// Hands null and true to the base constructor; this class keeps no state of its own beyond
		// the logger.
		super(null, true);
	}
	
	public void validate(PlainSignatureAttributes signatureAttributes)
			throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}

	public void validate(XadesSignatureAttributes signatureAttributes)
			throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}

	public void validate(PdfSignatureAttributes signatureAttributes)
			throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}	

	/**
	 * The signature info argument is ignored, as in the other two-argument overloads.
	 */
	public void validate(XadesSignatureAttributes signatureAttributes,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");		
	}

	public void validate(PlainSignatureAttributes signatureAttributes,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}

	public void validate(PdfSignatureAttributes signatureAttributes,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}
	
	/**
	 * Overrides the base-class rule check, so rule types are also accepted unchecked.
	 */
	@Override
	public void validate(PolicyRuleType policyRuleType) throws SignaturePolicyValidatorException {
		log.debug("Implementación que no comprueba la política de firma");
	}

}
