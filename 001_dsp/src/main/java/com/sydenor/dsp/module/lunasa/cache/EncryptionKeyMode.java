package com.sydenor.dsp.module.lunasa.cache;

/**
 * Modo de cifrado de la clave en la firma con derivación de claves.
 */
public class EncryptionKeyMode {

	/**
	 * The name is also what toString returns.
	 */
	private final String name;

	public EncryptionKeyMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
