/*
 * Holds the values that CmsSigner.reencodeSignedData passes to setSignatureValue to fill in one
 * existing signature, which it looks up by identifier.
 */
package com.sydenor.dsp.module.motor.cms;

import com.sydenor.dsp.module.motor.cades.CmsSignRequest;

/**
 * Petición para completar una firma existente con su valor.
 */
public class SignatureAddition extends CmsSignRequest {
	/**
	 * Looked up with findSignature; signatures read from the document are created with their
	 * position as a string, such as "0" for the first. If no signature matches, error 19 is
	 * raised.
	 */
	String signatureId = null;
	byte[] digest = null;
	byte[] signedAttributes = null;
	boolean detached = true;
	byte[][] certificates = null;
	
	public SignatureAddition(String signatureId, byte[] digest, boolean detached, byte[] signedAttributes, byte[][] certificates) {
		this.signatureId = signatureId;
		this.digest = digest;
		this.detached = detached;
		this.signedAttributes = signedAttributes;
		this.certificates = certificates;
	}
}
