/*
 * Certificate details of the original signer, all held as strings, including the validity bounds
 * and fingerprint. No date or number parsing happens in this type.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface OriginalSignerCertificateType {

	public String getSubjectDN();
	
	public void setSubjectDN(String subjectDN);

	public String getNotBefore();
	
	public void setNotBefore(String notBefore);

	public String getNotAfter();
	
	public void setNotAfter(String notAfter);

	public String getSHA1FingerPrint();
	
	public void setSHA1FingerPrint(String finger);

	public String getIssuerDN();
	
	public void setIssuerDN(String issuerDN);

	public String getSerialNumber();
	
	public void setSerialNumber(String serialNumber);

}
