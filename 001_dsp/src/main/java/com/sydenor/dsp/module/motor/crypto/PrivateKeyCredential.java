package com.sydenor.dsp.module.motor.crypto;

import java.security.PrivateKey;

import com.sydenor.dsp.module.motor.exception.CryptoException;

/**
 * Credencial con acceso directo a la clave privada (almacenes JCE).
 */
public abstract class PrivateKeyCredential extends SoftwareCredential {

	/**
	 * Subclasses must supply getPrivateKey2, which gives the key directly in the JVM.
	 */
	protected PrivateKeyCredential(CertificateSource source) {
		super(source);
	}

	/**
	 * @return la clave privada del firmante.
	 * @throws CryptoException si no se puede recuperar.
	 */
	public abstract PrivateKey getPrivateKey2() throws CryptoException;
}
