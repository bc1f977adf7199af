/*
 * Holder for the reference list. The list is created empty at construction and handed out
 * directly, so the handler and other callers add entries to it in place, as there is no setter.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.SignedReferencesType;

import java.util.ArrayList;
import java.util.List;

public class SignedReferencesTypeImpl implements SignedReferencesType {
	private List reference;

	public SignedReferencesTypeImpl() {
		reference = new ArrayList();
	}

	public List getReference() {
		return reference;
	}
}
