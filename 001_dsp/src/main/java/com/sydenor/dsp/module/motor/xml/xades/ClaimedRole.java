/*
 * One role the signer claims, read back as a plain string.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * Claimed Role
 */
public interface ClaimedRole {
	String ClaimedRoleTag = "ClaimedRole";
	
	String getValue();
}
