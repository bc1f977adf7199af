/*
 * Keeps the ClaimedRole entries in a list made once in the constructor. The getter hands back that
 * same list for the handler and callers to add to.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRolesListType;

import java.util.ArrayList;
import java.util.List;

public class ClaimedRolesListTypeImpl implements ClaimedRolesListType {
	private List claimedRole;

	public ClaimedRolesListTypeImpl() {
		super();
		claimedRole = new ArrayList();
	}

	public List getClaimedRole() {
		return claimedRole;
	}
}
