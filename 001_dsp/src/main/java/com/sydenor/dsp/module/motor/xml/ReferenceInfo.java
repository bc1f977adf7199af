/*
 * Mutable holder describing one XML reference: its PolicyIdentifier, its XmlReference, and its
 * URI, type and id strings, all settable through the full constructor or the individual setters.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.xml.references.XmlReference;

/**
 * Clase con información sobre una referencia xml.
 * 
 */
public class ReferenceInfo {
	private PolicyIdentifier signedInfo = null;
	private XmlReference transformInfo;
	private String uri;
	private String type;
	private String id;
	/**
	 * Leaves every field null, so values must be filled in through the setters.
	 */
	public ReferenceInfo() {
		super();
	}

	/**
	 * Stores the arguments as given, without checking them; any of them may be null.
	 */
	public ReferenceInfo(
			PolicyIdentifier signedInfo, 
			XmlReference transformInfo, 
			String uri,
			String type,
			String id) {
		super();
		this.signedInfo = signedInfo;
		this.transformInfo = transformInfo;
		this.uri = uri;
		this.type = type;
		this.id = id;
	}

	public PolicyIdentifier getSignedInfo() {
		return signedInfo;
	}

	public void setSignedInfo(PolicyIdentifier signedInfo) {
		this.signedInfo = signedInfo;
	}

	public XmlReference getTransformInfo() {
		return transformInfo;
	}

	public void setTransformInfo(XmlReference transformInfo) {
		this.transformInfo = transformInfo;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}


}
