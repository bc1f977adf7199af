/*
 * Stands in for a policy provider that skips policy checks. Every validator or generator request
 * logs a message and returns a new no-op object without consulting any accepted-policy list.
 */
package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.spv.generation.GenerationPolicyBase;
import com.sydenor.dsp.module.motor.spv.validation.AbstractSignPolicyValidation;

public class IgnoringPolicyProvider  extends SignaturePolicyProvider
{
    // Log for this class
    private final Log log = LogFactory.getLog();
	public IgnoringPolicyProvider()
	{
		// No accepted policies are given, so the inherited findPolicyHandler finds nothing. The
		// overrides below never call it.
		super(null);
	}

	@Override
	public boolean isEnforcePolicy()
	{
		return true;
	}

	@Override
	public AbstractSignPolicyValidation getValidator(PolicyRuleType type, String desc) throws SignaturePolicyValidatorException
	{
        log.debug("Ignorando política de firma");
		return new NullPolicyValidator();
	}

	@Override
	public GenerationPolicyBase getGenerator(PolicyRuleType type, String desc) throws SignaturePolicyValidatorException
	{
        log.debug("Ignorando política de firma");
		return new NoPolicySignaturePolicyValidator();
	}
}
