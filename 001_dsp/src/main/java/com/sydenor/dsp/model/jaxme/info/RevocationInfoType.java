/*
 * Revocation data split into OCSP and CRL containers, each set independently.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface RevocationInfoType {

	public OCSPsType getOCSPs();
	
	public void setOCSPs(OCSPsType value);

	public CRLsType getCRLs();
	
	public void setCRLs(CRLsType value);

}
