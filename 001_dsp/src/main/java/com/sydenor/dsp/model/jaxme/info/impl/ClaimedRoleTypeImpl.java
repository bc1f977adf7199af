/*
 * Holds the single Value string of a ClaimedRoleType. Null means the attribute is absent, and the
 * driver then omits it.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ClaimedRoleType;

public class ClaimedRoleTypeImpl implements ClaimedRoleType {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String pValue) {
		value = pValue;
	}
}
