package com.sydenor.dsp.module.motor.delegate.config;

import java.io.Serializable;

/**
 * Tipo de identificador (calificador) de una regla de política de firma: OID, URI o URN.
 */
public final class IdentifierType implements Serializable {

	/**
	 * These three are the only instances, because the constructor is private. Instances can be
	 * compared by identity.
	 */
	public static final IdentifierType OID = new IdentifierType("OID");
	public static final IdentifierType OID_AS_URI = new IdentifierType("OIDAsURI");
	public static final IdentifierType OID_AS_URN = new IdentifierType("OIDAsURN");

	private final String name;

	private IdentifierType(String name) {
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
