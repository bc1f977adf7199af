/*
 * Describes one certificate reference: a URI, a digest of the certificate, and its issuer name
 * plus serial number.
 */
package com.sydenor.dsp.module.motor.xml.xades;

/**
 * CertID.
 */
public interface CertID {
	String CertificateRevReqTag = "CertificateRevReq";
	String CertDigestTag		 = "CertDigest";
	String IssuerSerialTag		 = "IssuerSerial";
	String UriTag				 = "URI";
	
	String getUri();
	
	DigestAlgAndValue getCertDigest();

	IssuerSerial2 getIssuerSerial();
}
