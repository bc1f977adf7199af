package com.sydenor.dsp.module.motor.spv;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepción de la validación de políticas de firma.
 *
 * Los códigos son relativos a la base de la clase en la tabla de GenericException; las formas sin
 * código usan el 0.
 */
public class SignaturePolicyValidatorException extends GenericException {

	/**
	 * Serialized form version; change it only when the serialized fields of the class change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The code is passed as given to GenericException.
	 */
	public SignaturePolicyValidatorException(int code) {
		super(code);
	}

	public SignaturePolicyValidatorException(int code, String message) {
		super(code, message);
	}

	public SignaturePolicyValidatorException(int code, Exception cause) {
		super(code, cause);
	}

	public SignaturePolicyValidatorException(int code, Throwable cause) {
		super(code, cause);
	}

	public SignaturePolicyValidatorException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}

	/**
	 * This form and the cause-only form both pass code 0, so callers cannot tell them apart by
	 * code.
	 */
	public SignaturePolicyValidatorException(String message) {
		super(0, message);
	}

	public SignaturePolicyValidatorException(Exception cause) {
		super(0, cause);
	}

}
