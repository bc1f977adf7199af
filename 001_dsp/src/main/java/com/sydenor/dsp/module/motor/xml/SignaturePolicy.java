/*
 * Plain data holder describing a signature policy: a PolicyIdentifier, transform names, a digest
 * value, a URI, the SignatureResource references it covers and an implied flag. Values, arrays
 * included, are stored as given with no validation, and any of them may stay null.
 */
package com.sydenor.dsp.module.motor.xml;

public class SignaturePolicy {

	private PolicyIdentifier identifier;
	private String[] transforms;
	private String digestValue;
	private String uri;
	private SignatureResource[] references;
	/**
	 * Starts false with either constructor; only setImplied changes it.
	 */
	private boolean implied;

	public SignaturePolicy() {
		identifier = null;
		transforms = null;
		digestValue = null;
		uri = null;
		references = null;
		implied = false;
	}
	
	/**
	 * Sets every field except implied, which keeps its default of false.
	 */
	public SignaturePolicy(PolicyIdentifier identifier, String[] transforms, String digestValue, String uri, SignatureResource[] references) {
		this.identifier = identifier;
		this.transforms = transforms;
		this.digestValue = digestValue;
		this.uri = uri;
		this.references = references;
	}
	
	public PolicyIdentifier getIdentifier() {
		return identifier;
	}
	public void setIdentifier(PolicyIdentifier identifier) {
		this.identifier = identifier;
	}
	public String[] getTransforms() {
		return transforms;
	}
	public void setTransforms(String[] transforms) {
		this.transforms = transforms;
	}
	public String getDigestValue() {
		return digestValue;
	}
	public void setDigestValue(String digestValue) {
		this.digestValue = digestValue;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public SignatureResource[] getReferences() {
		return references;
	}
	/**
	 * The array is stored as given, not copied, so the caller and this object share it.
	 */
	public void setReferences(SignatureResource[] references) {
		this.references = references;
	}
	public boolean isImplied() {
		return implied;
	}
	public void setImplied(boolean implied) {
		this.implied = implied;
	}
	
	
}
