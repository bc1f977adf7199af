package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import com.sydenor.dsp.module.motor.delegate.config.IdentifierType;

/** 
 * Regla de una politica de firma: tipo de identificador o calificador y su valor.
 */
public class PolicyRule {

	/**
	 * Referencia al tipo de identificador o calificador
	 */
	private IdentifierType qualifier = null;
	
	/**
	 * Valor de la regla
	 */
	private String value = null;
	
	/**
	 * @param qualifier
	 * @param value
	 */
	public PolicyRule(IdentifierType qualifier, String value) {
		// Both values may be null; SignPolicy.hasEntry skips rules whose value is null.
		this.qualifier = qualifier;
		this.value = value;
	}

	public IdentifierType getQualifier() {
		return qualifier;
	}

	public void setQualifier(IdentifierType qualifier) {
		this.qualifier = qualifier;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
