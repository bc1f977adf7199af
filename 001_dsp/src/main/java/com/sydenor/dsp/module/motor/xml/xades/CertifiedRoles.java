/*
 * Groups a signer's certified roles, named by the CertifiedRoles and CertifiedRole tags.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Certified Roles.
 */
public interface CertifiedRoles {
	String CertifiedRolesTag = "CertifiedRoles";
	String CertifiedRoleTag = "CertifiedRole";
	
	CertifiedRole[] getCertifiedRoles();
}
