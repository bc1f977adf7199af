package com.sydenor.dsp.module.motor.xml;

import org.apache.xml.security.signature.XMLSignature;

/**
 * Contexto de una firma XML ya situada en su documento: la firma XMLDSig de la librería de
 * seguridad XML sobre la que se resuelven las referencias.
 */
public class SignatureContext {

	/**
	 * Set only in the constructor and not checked, so it can be null.
	 */
	private final XMLSignature signature;

	public SignatureContext(XMLSignature signature) {
		this.signature = signature;
	}

	/**
	 * Firma XMLDSig (elemento ds:Signature) del contexto.
	 */
	public XMLSignature getSignature() {
		return signature;
	}
}
