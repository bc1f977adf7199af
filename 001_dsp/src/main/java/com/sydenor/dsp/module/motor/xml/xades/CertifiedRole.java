/*
 * Exposes one certified signer role as an attribute certificate; getting that certificate may
 * throw an XMLException.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.base.exception.XMLException;

import com.sydenor.dsp.module.motor.certificates.AttributeCertificate2;

/**
 * Certified Role.
 */
public interface CertifiedRole {
	String CertifiedRoleTag = "CertifiedRole";
	
	AttributeCertificate2 getCertificate() throws XMLException;
}
