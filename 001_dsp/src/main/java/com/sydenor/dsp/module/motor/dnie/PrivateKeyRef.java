package com.sydenor.dsp.module.motor.dnie;

import es.gob.jmulticard.card.PrivateKeyReference;

/**
 * Referencia a una clave privada del DNIe, con el alias de su certificado.
 */
public class PrivateKeyRef {

	private final String alias;
	private final PrivateKeyReference reference;

	/**
	 * Package-private constructor, so only this package creates references.
	 */
	PrivateKeyRef(String alias, PrivateKeyReference reference) {
		this.alias = alias;
		this.reference = reference;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Package-private so the jmulticard reference never leaves this package.
	 */
	PrivateKeyReference getReference() {
		return reference;
	}

	public String toString() {
		return alias;
	}
}
