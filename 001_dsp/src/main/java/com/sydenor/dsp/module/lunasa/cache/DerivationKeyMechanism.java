package com.sydenor.dsp.module.lunasa.cache;

/**
 * Mecanismo de derivación de claves de la firma con derivación.
 */
public class DerivationKeyMechanism {

	/**
	 * The name is also what toString returns.
	 */
	private final String name;

	public DerivationKeyMechanism(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
