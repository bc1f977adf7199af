package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import java.util.List;

/**
 * Listas de identificadores, calificadores y referencias de una politica de firma
 */
public class SignPolicyLists {


	/**
	 * Lista de identificadores
	 */
	private List identifiers = null;

	/**
	 * Lista de calificadores
	 */
	private List qualifiers = null;

	/**
	 * Lista de referencias
	 */
	private List references = null;

	/**
	 * @param identifiers
	 * @param qualifiers
	 * @param references
	 */
	public SignPolicyLists(List identifiers, List qualifiers, List references) {
		// Any list may be null; callers such as checkPolicy read getIdentifiers without a null
		// check.
		this.identifiers = identifiers;
		this.qualifiers = qualifiers;
		this.references = references;
	}
	
	/**
	 * Leaves all three lists null until the setters are called.
	 */
	public SignPolicyLists() {
	}

	/** 
	 * @return identifiers
	 */ 
	public List getIdentifiers() {
		return this.identifiers;
	}

	/** 
	 * Lista de identificadores
	 */ 
	public void setIdentifiers( List identifiers ) {
		this.identifiers = identifiers;
	}

	/**
	 * Lista de calificadores
	 */
	public List getQualifiers() {
		return this.qualifiers;
	}

	/**
	 * Lista de calificadores
	 */
	public void setQualifiers( List qualifiers ) {
		this.qualifiers = qualifiers;
	}

	/**
	 * Lista de referencias
	 */
	public List getReferences() {
		return this.references;
	}

	/**
	 * Lista de referencias
	 */
	public void setReferences( List references ) {
		this.references = references;
	}
	
	
}
