/*
 * One resealing event: a timestamp date string, the timestamp certificate and the policy info
 * applied, each replaced whole by its setter.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ResealedType {

	public String getTimestampDate();
	
	public void setTimestampDate(String timestampDate);

	public CertificateType getTimestampCertificate();
	
	public void setTimestampCertificate(CertificateType timestampCertificate);

	public ResealedPolicyInfoType getResealedPolicyInfo();
	
	public void setResealedPolicyInfo(ResealedPolicyInfoType value);

}
