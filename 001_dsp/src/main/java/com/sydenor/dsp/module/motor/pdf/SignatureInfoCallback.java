package com.sydenor.dsp.module.motor.pdf;

/**
 * Interfaz para recibir la información de validación de firmas.
 *
 *
 */
public interface SignatureInfoCallback {

	/**
	 * Recibe la información de validación del proceso de firmas.<br>
	 * 
	 * @param info Información de validación de firmas.
	 */
	void accept(com.sydenor.dsp.module.motor.info.SignatureInfo info);
}
