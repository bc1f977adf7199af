/*
 * Mutable holder for one timestamp policy: three string properties and two nested origin objects.
 * TimestampPolicyTypeHandler and its GroupParser fill it through the setters while parsing.
 * TimestampPolicyTypeDriver reads it through the getters and skips any property still null. Every
 * field starts null, and the setters accept any value, including null, without checking that only
 * one origin is present.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginExternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyType;

public class TimestampPolicyTypeImpl implements TimestampPolicyType {
	private String timestampPolicyId;
	private String timestampPolicyDescription;
	private String timestampPolicyOrigin;
	/**
	 * Set only when the internal branch of the origin choice was parsed; the external field below
	 * is its alternative.
	 */
	private TimestampPolicyOriginInternalType timestampPolicyOriginInternal;
	private TimestampPolicyOriginExternalType timestampPolicyOriginExternal;
	public String getTimestampPolicyId() {
		return timestampPolicyId;
	}
	public void setTimestampPolicyId(String pValue) {
		timestampPolicyId = pValue;
	}
	public String getTimestampPolicyDescription() {
		return timestampPolicyDescription;
	}
	public void setTimestampPolicyDescription(String pValue) {
		timestampPolicyDescription = pValue;
	}
	public String getTimestampPolicyOrigin() {
		return timestampPolicyOrigin;
	}
	public void setTimestampPolicyOrigin(String pValue) {
		timestampPolicyOrigin = pValue;
	}
	public TimestampPolicyOriginInternalType getTimestampPolicyOriginInternal() {
		return timestampPolicyOriginInternal;
	}
	public void setTimestampPolicyOriginInternal(TimestampPolicyOriginInternalType pValue) {
		timestampPolicyOriginInternal = pValue;
	}
	public TimestampPolicyOriginExternalType getTimestampPolicyOriginExternal() {
		return timestampPolicyOriginExternal;
	}
	public void setTimestampPolicyOriginExternal(TimestampPolicyOriginExternalType pValue) {
		timestampPolicyOriginExternal = pValue;
	}
}
