package com.sydenor.dsp.module.lunasa.cache;

/**
 * Semáforo de acceso a una partición: las operaciones sobre la sesión de una
 * partición se sincronizan sobre él.
 */
public class SemaforoLuna {

	/**
	 * Used as a lock object; equals is not overridden, so only the same instance shares a lock.
	 */
	private final String key;

	public SemaforoLuna(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String toString() {
		return "SemaforoLuna[" + key + "]";
	}
}
