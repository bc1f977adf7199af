package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * Define los distintos valores que se puede encontrar en una politica de firma. 
 */
public class SignPolicyDetails {

	/**
	 * Lista de PolicyEntry
	 */
	private List entries = null;
	
	/**
	 * checkPolicy in both XAdES validators reads getLists().getIdentifiers(), so this must be set
	 * before validation.
	 */
	private SignPolicyLists lists = null;
	
	private String identifier = null;
	
	private String description = null;
	
	private List signers = null;
	
	private String version = null;

	/**
	 * Elements are read as SignDocument by the XAdES validators, which cast each one.
	 */
	private List extensions = null;

	private String hashAlgorithm = null;

	private String digestValue = null;

	/**
	 * The XAdES validators compare this value against the policy qualifier URIs from the
	 * signature; null means the qualifier check passes.
	 */
	private String qualifier = null;
	
	public List getEntries() {
		return entries;
	}
	
	public void setEntries(List entries) {
		this.entries = entries;
	}
	
	public SignPolicyLists getLists() {
		return lists;
	}
	
	public void setLists(SignPolicyLists lists) {
		this.lists = lists;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public List getSigners() {
		return signers;
	}
	
	public void setSigners(List signers) {
		this.signers = signers;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public List getExtensions() {
		return extensions;
	}
	
	public void setExtensions(List extensions) {
		this.extensions = extensions;
	}
	
	public String getHashAlgorithm() {
		return hashAlgorithm;
	}
	
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}
	
	public String getDigestValue() {
		return digestValue;
	}
	
	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}
	
	public String getQualifier() {
		return qualifier;
	}
	
	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}
	
	
	/**	Util (debug) para sacar las entradas de su instancia
	 */
	/**
	 * The digests declared for the policy, each with the identifiers it applies to. The
	 * configuration declares one digest, so the list has one SignPolicy; null when no digest value
	 * is set.
	 */
	public List getSignPolicies() {
		if (digestValue == null) {
			return null;
		}
		List signPolicies = new ArrayList();
		signPolicies.add(new SignPolicy(identifier, description, hashAlgorithm, digestValue, entries));
		return signPolicies;
	}

	@Override
	public String toString() {
		// Prints only the entry values, e.g. two entries "a" and "b" give "[{a}{b}]"; null entries
		// give "[]".
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		List entries = this.getEntries();
		
		if( entries != null ) {
		    Iterator it = entries.iterator();
		    while( it.hasNext() ) {
		    	// Elements must be PolicyEntry, or the cast throws ClassCastException.
		    	PolicyEntry en = (PolicyEntry) it.next(); 
		    	sb.append("{" + en.getValue() +"}");
		    }
		}
		sb.append("]");
		return sb.toString();
	}

}
