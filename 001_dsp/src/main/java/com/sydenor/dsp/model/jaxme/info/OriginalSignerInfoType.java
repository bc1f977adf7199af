/*
 * Signer data: a signature type string and one nested signer certificate object, each replaced
 * whole by its setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OriginalSignerInfoType {

	public String getSignType();
	
	public void setSignType(String attributeValue);

	public OriginalSignerCertificateType getOriginalSignerCertificate();
	
	public void setOriginalSignerCertificate(OriginalSignerCertificateType value);

}
