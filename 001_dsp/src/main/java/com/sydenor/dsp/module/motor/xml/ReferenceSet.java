/*
 * Mutable group of XmlReference objects sharing one PolicyIdentifier, with an enveloping flag and
 * an array of transform URIs.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.xml.references.XmlReference;

/**
 * Conjunto de referencias.
 *
 */
public class ReferenceSet {
	private PolicyIdentifier signedInfo = null;
	private XmlReference[] references = null;
	private boolean enveloping = false;
	private String[] transformUris = null;
	/**
	 * Leaves both arrays and the identifier null and enveloping false.
	 */
	public ReferenceSet() {
		super();
	}
	/**
	 * The transformInfo array becomes the references field; arrays are kept by reference, so later
	 * changes by the caller show through the getters.
	 */
	public ReferenceSet(
			PolicyIdentifier signedInfo, 
			XmlReference[] transformInfo, 
			boolean enveloping,
			String[] transformUris) {
		super();
		this.signedInfo = signedInfo;
		this.references = transformInfo;
		this.enveloping = enveloping;
		this.transformUris = transformUris;
	}

	public PolicyIdentifier getSignedInfo() {
		return signedInfo;
	}

	public void setSignedInfo(PolicyIdentifier signedInfo) {
		this.signedInfo = signedInfo;
	}

	public XmlReference[] getReferences() {
		return references;
	}

	public void setReferences(XmlReference references[]) {
		this.references = references;
	}

	public boolean isEnveloping() {
		return enveloping;
	}

	public void setEnveloping(boolean enveloping) {
		this.enveloping = enveloping;
	}
	public String[] getTransformUris() {
		return transformUris;
	}
	public void setTransformUris(String[] transformUris) {
		this.transformUris = transformUris;
	}
}
