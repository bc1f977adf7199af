/*
 * Internal timestamp origin settings: a credential object plus a digest algorithm name held as a
 * string.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface TimestampPolicyOriginInternalType {

	public CredentialType getCredential();
	
	public void setCredential(CredentialType value);

	public String getDigestAlgorithm();
	
	public void setDigestAlgorithm(String digestAlgorithm);

}
