/*
 * Each override calls the same method of the LunaSAAccess superclass and returns its result
 * unchanged. Only a TspLunaException is caught and rethrown, with its message and with the
 * original as the cause, so every other exception passes through as the superclass threw it.
 */
package com.sydenor.dsp.module.lunasa.cache.pre5_1;

import com.sydenor.dsp.module.lunasa.cache.LunaSAAccess;
import com.sydenor.dsp.module.lunasa.cache.TspLunaException;

import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Sesión con una partición LunaSA (modelo anterior a la versión 5.1). Los
 * errores de sesión se notifican como IllegalStateException y los de clave
 * como KeyException.
 */
public class LunaSAAccess44 extends LunaSAAccess {

	public LunaSAAccess44(int slot, char[] pswd) {
		super(slot, pswd);
	}

	public void login() {
		try {
			super.login();
		}
		catch (TspLunaException e) {
			// login here declares no checked exception, so a failed login reaches the caller
			// unchecked and can stop any caller that does not catch it.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public byte[] decrypt(byte[] data, X509Certificate certificate, int mode) throws KeyException,
			NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		try {
			return super.decrypt(data, certificate, mode);
		}
		catch (TspLunaException e) {
			// Callers that already handle KeyException for key problems also receive partition
			// errors here, and getCause() still returns the original TspLunaException.
			throw new KeyException(e.getMessage(), e);
		}
	}

	public byte[] signDSARaw(X509Certificate certificate, int mode, byte[] digest) throws NoSuchAlgorithmException,
			NoSuchProviderException, KeyException, SignatureException {
		try {
			return super.signDSARaw(certificate, mode, digest);
		}
		catch (TspLunaException e) {
			throw new KeyException(e.getMessage(), e);
		}
	}
}
