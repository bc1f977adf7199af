/*
 * Plain holder for a parsed origin-internal timestamp policy: a credential object and a digest
 * algorithm string, both null until TimestampPolicyOriginInternalTypeHandler sets them in
 * endElement.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.CredentialType;
import com.sydenor.dsp.model.jaxme.info.TimestampPolicyOriginInternalType;

public class TimestampPolicyOriginInternalTypeImpl implements TimestampPolicyOriginInternalType {
	private CredentialType credential;
	private String digestAlgorithm;
	public CredentialType getCredential() {
		return credential;
	}
	public void setCredential(CredentialType pValue) {
		credential = pValue;
	}
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	public void setDigestAlgorithm(String pValue) {
		digestAlgorithm = pValue;
	}
}
