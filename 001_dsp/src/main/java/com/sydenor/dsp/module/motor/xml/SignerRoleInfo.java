/*
 * Mutable holder for a signer's claimed role, certified role, certificate reference and role
 * namespace, all plain strings with getters and setters.
 */
package com.sydenor.dsp.module.motor.xml;

/**
 * Información sobre el rol del firmante.
 *
 */
public class SignerRoleInfo {
	private String claimedRole;
	private String certifiedRole;
	private String certificateRef;
	private String roleNamespace;
	
	/**
	 * Leaves all four strings null until the setters are used.
	 */
	public SignerRoleInfo() {
		super();
	}
	
	/**
	 * Arguments follow the order claimedRole, certifiedRole, certificateRef, roleNamespace;
	 * swapping two strings still compiles but mixes up the values.
	 */
	public SignerRoleInfo(
			String claimedRole, 
			String certifiedRole,
			String certificateRef,
			String roleNamespace) {
		super();
		this.claimedRole = claimedRole;
		this.certifiedRole = certifiedRole;
		this.certificateRef = certificateRef;
		this.roleNamespace = roleNamespace;
	}

	public String getClaimedRole() {
		return claimedRole;
	}
	public void setClaimedRole(String claimedRole) {
		this.claimedRole = claimedRole;
	}
	public String getCertifiedRole() {
		return certifiedRole;
	}
	public void setCertifiedRole(String certifiedRole) {
		this.certifiedRole = certifiedRole;
	}
	public String getCertificateRef() {
		return certificateRef;
	}
	public void setCertificateRef(String certificateRef) {
		this.certificateRef = certificateRef;
	}
	public String getRoleNamespace() {
		return roleNamespace;
	}
	public void setRoleNamespace(String roleNamespace) {
		this.roleNamespace = roleNamespace;
	}
}
