package com.sydenor.dsp.module.motor.cades;

import com.sydenor.dsp.module.motor.exception.CAdESException;

/**
 * Excepción que envuelve un CAdESException, del que podrá obtenerse
 * posteriormente la información del error concreto que la provocó.
 */
class CAdESWrapperException extends Exception {
	
	/** Excepción asociada al error. */
	CAdESException error = null;
	
	/** Crea una nueva CAdESWrapperException para el error CAdESException
	 * especificado. */
	CAdESWrapperException(CAdESException error) {
		// The wrapped error may be null, in which case getError returns null.
		this.error = error;
	}
	
	/**
	 * Obtiene el CAdESException asociado.
	 * 
	 * @return El CAdESException subyacente.
	 */
	CAdESException getError() {
		return error;
	}
	
}
