package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.module.lunasa.cache.LunaSAOperationContext;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.LunaSAException;

import java.security.PrivateKey;

/**
 * Credencial cuya clave privada está en una partición LunaSA. La clave solo
 * se puede usar con la sesión de la partición iniciada, dentro de
 * callOperation2.
 */
public abstract class LunaPrivateCredential extends Credential {

	protected LunaPrivateCredential(CertificateSource source) {
		// The certificate and chain are left for the concrete subclass to set.
		super(source);
	}

	/**
	 * @return la clave privada (objeto de la partición).
	 * @throws CryptoException si no se puede obtener.
	 */
	public abstract PrivateKey getPrivateKey() throws CryptoException;

	/**
	 * Ejecuta la operación con la sesión de la partición iniciada.
	 */
	public abstract void callOperation2(LunaSAOperationContext context) throws LunaSAException;
}
