package com.sydenor.dsp.module.motor.delegate.config;

import java.io.Serializable;

/**
 * Forma de la referencia a una política de firma en una entrada de la configuración: OID, URL o
 * URN.
 */
public final class ReferenceType2 implements Serializable {

	/**
	 * The three constants are the values this class exposes; callers compare against them.
	 */
	public static final ReferenceType2 OID = new ReferenceType2("OID");
	public static final ReferenceType2 URL = new ReferenceType2("URL");
	public static final ReferenceType2 URN = new ReferenceType2("URN");

	private final String name;

	/**
	 * The constructor is private, so no code outside this class can create further values.
	 */
	private ReferenceType2(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
