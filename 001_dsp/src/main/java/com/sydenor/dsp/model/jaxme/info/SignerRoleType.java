/*
 * Signer roles split into a claimed list and a certified list, each held as its own container
 * object.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface SignerRoleType {

	public ClaimedRolesListType getClaimedRolesList();
	
	public void setClaimedRolesList(ClaimedRolesListType value);

	public CertifiedRolesListType getCertifiedRolesList();
	
	public void setCertifiedRolesList(CertifiedRolesListType value);

}
