/*
 * Holds the identifying data of a signature policy: an identifier, a name, a URI and an array of
 * digest strings. Each value is set through the constructor or the setters and is stored without
 * any check.
 */
package com.sydenor.dsp.module.motor.xml;

public class PolicyIdentifier {

	private String identifier;
	private String name;
	private String uri;
	private String[] digests;
	
	/**
	 * Leaves every field null, to be filled later through the setters.
	 */
	public PolicyIdentifier() {
		this.identifier = null;
		this.name = null;
		this.uri = null;
		this.digests = null;
	}
	
	public PolicyIdentifier(String identifier, String name, String uri, String[] digests) {
		this.identifier = identifier;
		this.name = name;
		this.uri = uri;
		this.digests = digests;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String[] getDigests() {
		return digests;
	}
	/**
	 * The array is kept by reference, so later changes by the caller show through getDigests.
	 */
	public void setDigests(String[] digests) {
		this.digests = digests;
	}
	
	
}
