/*
 * Wraps a Java KeyStore of type JKS: it can be opened from a file path through JceKeyStore's cache
 * with the SUN provider, or built directly from a stream.
 */
package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Almac&eacute;n de certificados y claves vinculadas con ellos en formato JKS
 * de Sun.
 *
 */
public final class JksKeyStore extends JceKeyStore {

	static {
		// Runs once when the class is initialized, pairing the type name JKS with this class's
		// name.
		JceKeyStore.registerKeyStore("JKS", JksKeyStore.class.getName());
	}

	public static JksKeyStore openJks(String filePath, char[] password) throws CryptoException,
			FileNotFoundException {
		// The cast relies on the cached loader returning this class for type JKS.
		return (JksKeyStore) JceKeyStore.loadCachedKeyStore("JKS", filePath, password, "SUN");
	}

	public JksKeyStore(InputStream input, char[] pssswd) throws CryptoException {
		// Passes a null provider.
		this(input, pssswd, null);
	}

	public JksKeyStore(InputStream input, char[] password, String provider) throws CryptoException {
		super("JKS", input, password, provider);
	}

}
