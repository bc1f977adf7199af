/*
 * Validator whose three validate overloads, for plain, XAdES and PDF signature attributes, only
 * write a debug message and return, so no policy rule is ever checked through it.
 */
package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

public class NullPolicyValidator extends AbstractSignPolicyValidation
{
	private final Log log = LogFactory.getLog();


	public NullPolicyValidator() throws SignaturePolicyValidatorException
	{
		// The constructor is declared to throw SignaturePolicyValidatorException, so callers that
		// create one, as IgnoringPolicyProvider.getValidator does, must handle it.
		super(null, true);
	}



	@Override
	public void validate(PlainSignatureAttributes pesatt,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		// Neither argument is read, so null attributes or signature info are accepted.
		log.debug("Implementación que no comprueba la política de firma");
	}

	@Override
	public void validate(XadesSignatureAttributes xsa,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		// Do nothing by default.
		log.debug("Implementación que no comprueba la política de firma");
	}

	@Override
	public void validate(PdfSignatureAttributes pesatt,
			SignatureInfo signatureInfo) throws SignaturePolicyValidatorException {
		// Do nothing by default.
		log.debug("Implementación que no comprueba la política de firma");
	}
}
