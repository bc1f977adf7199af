package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.crypto.Credential;

import org.apache.xml.security.keys.keyresolver.KeyResolverSpi;

/**
 * Provedor de resolventes de claves.
 * 
 */
public abstract class KeyResolverProvider {
	/**
	 * Crea un resolvente de certificados.
	 * @return Resolvente creado
	 */
	public abstract KeyResolverSpi createKeyResolver();

	/**
	 * Crea un resolvente de certificados para la credencial indicada.
	 * @param credential Credencial
	 * @return Resolvente creado
	 */
	public abstract KeyResolverSpi createKeyResolverFor(Credential credential);
}
