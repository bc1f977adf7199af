/*
 * Describes one resource a signature refers to, in one of four forms: an external URI, a local
 * name, a NamedDefinition or raw bytes. Each constructor fills a single field and leaves the other
 * three null.
 */
package com.sydenor.dsp.module.motor.xml;

public class SignatureResource {

	private String uri;
	private NamedDefinition content;
	private String localName;
	private byte[] data;

	public SignatureResource(String resourceURI) {
		this(resourceURI, true);
	}

	/**
	 * The flag chooses the field: true stores the string as the URI, false as the local name.
	 */
	public SignatureResource(String request, boolean isExternal) {
		if (isExternal) {
			this.uri = request;
		} else {
			this.localName = request;
		}
	}
	
	public SignatureResource(NamedDefinition def) {
		this.content = def;
	}
	
	public SignatureResource(byte[] data) {
		this.data = data;
	}
	
	public String getUri() {
		return uri;
	}

	public NamedDefinition getContent() {
		return content;
	}
	
	public String getLocalName() {
		return localName;
	}

	public byte[] getData() {
		return data;
	}
	
}
