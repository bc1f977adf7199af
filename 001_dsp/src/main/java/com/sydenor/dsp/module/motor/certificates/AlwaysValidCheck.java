/*
 * A certificate validation result that passes every check: status present, signature correct,
 * valid, and no exception. Its setException discards whatever it receives.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.exception.GenericException;

public class AlwaysValidCheck extends CertificateValidation{
		
	public AlwaysValidCheck(String type, String generalInfo) {
		
		this.setGeneralInfoValidation(generalInfo);
		// The type argument becomes the source label.
		this.source = type;
	}

	@Override
	public boolean existCertificateStatus() {
		return true;
	}

	@Override
	public GenericException getException() {
		return null;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	
	@Override
	public void setException(GenericException e) {
	}

	@Override
	public boolean isSignedCorrectly() {
		return true;
	}
	
}
