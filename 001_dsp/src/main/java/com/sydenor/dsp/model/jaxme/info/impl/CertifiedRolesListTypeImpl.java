/*
 * Keeps the CertifiedRole entries in a list created in the constructor. The getter returns that
 * same list, and the handler appends to it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CertifiedRolesListType;

import java.util.ArrayList;
import java.util.List;

public class CertifiedRolesListTypeImpl implements CertifiedRolesListType {
	private List certifiedRole;

	public CertifiedRolesListTypeImpl() {
		super();
		certifiedRole = new ArrayList();
	}

	public List getCertifiedRole() {
		return certifiedRole;
	}
}
