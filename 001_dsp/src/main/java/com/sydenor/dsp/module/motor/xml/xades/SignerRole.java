/*
 * A signer's roles, split into roles that are only claimed as text and roles certified by
 * attribute certificates.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Signer Role.
 */
public interface SignerRole {
	String SignerRoleTag 			= "SignerRole";
	String ClaimedRolesTag			= "ClaimedRoles";
	String CertifiedRolesTag		= "CertifiedRoles";
	
	ClaimedRolesList getClaimedRolesList();
	
	CertifiedRoles getCertifiedRoles();
}
