package com.sydenor.dsp.module.lunasa.cache;

/**
 * Error en el acceso a una partición LunaSA.
 */
public class TspLunaException extends Exception {

	/**
	 * Fixed serial version; changing it breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	public TspLunaException(String message) {
		super(message);
	}

	public TspLunaException(String message, Throwable cause) {
		super(message, cause);
	}
}
