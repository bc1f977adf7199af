/*
 * Keeps the SignatureInfo entries in a list created in the constructor. The getter returns that
 * same list, and the handler appends to it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CounterSignatureType;

import java.util.ArrayList;
import java.util.List;

public class CounterSignatureTypeImpl implements CounterSignatureType {
	private List signatureInfo;

	public CounterSignatureTypeImpl() {
		super();
		signatureInfo = new ArrayList();
	}

	public List getSignatureInfo() {
		return signatureInfo;
	}
}
