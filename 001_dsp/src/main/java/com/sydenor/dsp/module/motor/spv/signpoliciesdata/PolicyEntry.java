/*
 * Holds one entry of a signature policy. It pairs a ReferenceType2 transform with a string value.
 * Both fields are null until they are set, can be changed through setters, and the type is
 * Serializable.
 */
package com.sydenor.dsp.module.motor.spv.signpoliciesdata;

import com.sydenor.dsp.module.motor.delegate.config.ReferenceType2;

import java.io.Serializable;

/**
 * Entrada de una politica de firma: transformacion y valor.
 */
public class PolicyEntry implements Serializable {

	private ReferenceType2 transform = null;

	private String value = null;

	/**
	 * @param transform
	 * @param value
	 */
	public PolicyEntry(ReferenceType2 transform, String value) {
		this.transform = transform;
		this.value = value;
	}
	
	public ReferenceType2 getTransform () {
		return transform;
	}
	
	public void setTransform (ReferenceType2 transform ) {
		this.transform = transform;
	}		
	
	public String getValue () {
		return value;
	}
	
	public void setValue (String value ) {
		this.value = value;
	}		


}
