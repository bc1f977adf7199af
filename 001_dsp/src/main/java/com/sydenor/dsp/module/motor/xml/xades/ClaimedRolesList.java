/*
 * Collects the roles a signer claims, each exposed as a ClaimedRole with its text.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Claimed Roles List.
 */
public interface ClaimedRolesList {
	String ClaimedRolesListTag		= "ClaimedRolesList";
	String ClaimedRoleTag			= "ClaimedRole";
	
	ClaimedRole[] getClaimedRoles();
}
