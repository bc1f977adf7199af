package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

import java.util.Iterator;
import java.util.List;

/** 
 * <p>Title: SignPolicy</p> 
 * <p>Description: Politica de firma con su identificador, su nombre
 * y su lista de reglas PolicyRule.</p>
 */ 
public class SignPolicy
{


	/** 
	 * Identificador de la politica de firma
	 */ 
	private String identifier = null;

	/**
	 * Lista clase PolicyRule
	 */
	private List entries = null;

	/**
	 * Nombre de la politica de firma
	 */
	private String name = null;
	
	/**
	 * Indica si la politica es implicita
	 */
	private boolean implied = false;
	
	/**
	 * Leaves implied false and entries null; hasEntry iterates entries directly, so set them
	 * before calling it.
	 */
	/** Algorithm of the policy digest (name, OID or URI) and its value in base64. */
	private String digestMethod = null;
	private String digestValue = null;
	/** Identifiers (PolicyEntry) under which the policy is published. */
	private List identifiers = null;

	/**
	 * A policy as declared in the validation configuration: its identifiers and the digest of its
	 * document.
	 */
	public SignPolicy(String identifier, String name, String digestMethod, String digestValue, List identifiers) {
		this.identifier = identifier;
		this.name = name;
		this.digestMethod = digestMethod;
		this.digestValue = digestValue;
		this.identifiers = identifiers;
	}

	public SignPolicy(String id, String name) {
		this.identifier = id;
		this.name = name;
	}

	/**
	 * Constructor
	 * @param identifier identificador de la politica
	 * @param name nombre de la politica
	 * @param implied true si la politica es implicita
	 * @param entries lista de reglas PolicyRule
	 */
	public SignPolicy(String identifier, String name, boolean implied, List entries)
	{
		// Stores the given list itself, so later changes by the caller show through getEntries.
		this.identifier = identifier;
		this.implied = implied;
		this.entries = entries;
		this.name = name;
	}
	
	/** 
	 * Identificador de la politica de firma
	 */ 
	public String getIdentifier() {
		return this.identifier;
	}

	/** 
	 * Identificador de la politica de firma
	 */ 
	public void setIdentifier( String identifier ) {
		this.identifier=identifier;
	}

	/**
	 * Lista clase PolicyRule
	 */
	public List getEntries() {
		return this.entries;
	}

	/**
	 * Lista clase PolicyRule
	 */
	public void setEntries( List entries ) {
		this.entries=entries;
	}

	/**
	 * Nombre de la politica de firma
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Nombre de la politica de firma
	 */
	public void setName( String name ) {
		this.name=name;
	}
	
	/**
	 * Indica si la politica es implicita
	 */
	public boolean isImplied() {
		return this.implied;
	}

	/**
	 * Indica si la politica es implicita
	 */
	public void setImplied( boolean implied ) {
		this.implied=implied;
	}
	
	/**
	 * Busca en la lista de reglas una cuyo valor sea la cadena introducida
	 */
	public boolean hasEntry( String id ) {
		
		// Each element must be a PolicyRule or the cast below throws ClassCastException.
		Iterator it = this.getEntries().iterator();
		
		while( it.hasNext() ) {
			PolicyRule rule = (PolicyRule) it.next();
			// Rules with a null value never match, so a null id never matches either.
			if( (rule.getValue()!=null) && (rule.getValue().equals(id)) )
				return true;
		}
		// Also reached when the list is empty.
		return false;
	}
	

	public String getDigestMethod() {
		return this.digestMethod;
	}

	public String getDigestValue() {
		return this.digestValue;
	}

	public List getIdentifiers() {
		return this.identifiers;
	}

	/**
	 * True if the digest of the policy was computed with the given algorithm. Names, OIDs and URIs
	 * of the same algorithm are taken as equal.
	 */
	public boolean supportsDigestMethod( String method ) {
		if( (method == null) || (this.digestMethod == null) )
			return false;
		if( this.digestMethod.equalsIgnoreCase(method) )
			return true;
		try {
			String ownOid = DigestAlgorithm.forName(this.digestMethod).getOid();
			String otherOid = DigestAlgorithm.forName(method).getOid();
			return (ownOid != null) && ownOid.equals(otherOid);
		} catch( Exception e ) {
			return false;
		}
	}
}
