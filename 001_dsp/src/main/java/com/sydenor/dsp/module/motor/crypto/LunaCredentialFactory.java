package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.security.PrivateKey;

/**
 * Origen de credenciales de una partición LunaSA: la partición (slot), su
 * PIN y el alta de nuevas credenciales en ella.
 */
public abstract class LunaCredentialFactory implements CertificateSource {

	/**
	 * @return PIN de la partición.
	 */
	public abstract char[] getPassword();

	/**
	 * @return slot de la partición.
	 */
	public abstract int getSlot();

	/**
	 * Guarda en la partición una clave privada con su certificado.
	 */
	public abstract void addCredential(String alias, ExtendedCertificate certificate, PrivateKey privateKey)
			throws LunaSAException;
}
