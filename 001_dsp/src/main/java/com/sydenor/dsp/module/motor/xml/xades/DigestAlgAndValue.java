/*
 * Pairs a digest algorithm with the digest value it produced, using the XML Signature DigestMethod
 * and DigestValue types; it serves both certificate digests and signature policy hashes.
 */
package com.sydenor.dsp.module.motor.xml.xades;

import com.sydenor.dsp.module.motor.xml.dsig.DigestMethod;
import com.sydenor.dsp.module.motor.xml.dsig.DigestValue;

/**
 * Digest Algorithm and Value.
 */
public interface DigestAlgAndValue {
	String DigestAlgAndValueTag = "DigestAlgAndValue";
	String DigestMethodTag		 = "DigestMethod";
	String DigestValueTag		 = "DigestValue";
	
	DigestMethod getDigestMethod();
	
	DigestValue getDigestValue();
}
