/*
 * Signed properties tied to the signature itself: an Id, the signing time, the signing certificate
 * references, the signature policy, the production place and the signer role. The signing time is
 * offered both as its raw string and as a Date. The Date conversion throws ParseException when the
 * string cannot be parsed.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import java.text.ParseException;
import java.util.Date;

/**
 * XAdES Signed Signature Properties..
 */
public interface SignedSignatureProperties {
	String SignedSignaturePropertiesTag	= "SignedSignatureProperties";
	String SigningTimeTag					= "SigningTime";
	String SigningCertificateTag			= "SigningCertificate";
	String SignaturePolicyIdentifierTag	= "SignaturePolicyIdentifier";
	String SignatureProductionPlaceTag		= "SignatureProductionPlace";
	String SignerRoleTag					= "SignerRole";
	String IdTag							= "Id";
	
	String getId();
	
	String getSigningTimeString();
	
	Date getSigningTime() throws ParseException;
	
	CertIDList getSigningCertificate();

	SignaturePolicyIdentifier2 getSignaturePolicyIdentifier();

	SignatureProductionPlace getSignatureProductionPlace();

	SignerRole getSignerRole();
}
