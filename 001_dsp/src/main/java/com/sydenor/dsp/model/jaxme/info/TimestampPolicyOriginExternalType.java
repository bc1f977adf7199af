/*
 * Holds a single string setting for an external timestamp origin.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface TimestampPolicyOriginExternalType {

	public String getUrlRequest();
	
	public void setUrlRequest(String urlRequest);

}
