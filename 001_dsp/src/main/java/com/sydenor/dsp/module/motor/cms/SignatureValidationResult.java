package com.sydenor.dsp.module.motor.cms;

import java.util.ArrayList;
import java.util.List;

/**
 * Resultado de la validación de una firma: el veredicto (null si no se pudo emitir) y las
 * excepciones encontradas durante la comprobación.
 */
public class SignatureValidationResult {

	/**
	 * Boolean rather than boolean, so null can mean no verdict; exceptions can be present with
	 * either verdict.
	 */
	private Boolean result = null;
	private List exceptions = new ArrayList();

	/**
	 * null when no verdict could be given.
	 */
	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public List getExceptions() {
		return exceptions;
	}

	public void addException(Exception e) {
		exceptions.add(e);
	}
}
