package com.sydenor.dsp.module.lunasa.cache.post5_1;

import com.sydenor.dsp.module.lunasa.cache.DerivationKeyMechanism;
import com.sydenor.dsp.module.lunasa.cache.EncryptionKeyMode;
import com.sydenor.dsp.module.lunasa.cache.LunaSAAccess;
import com.sydenor.dsp.module.lunasa.cache.TspLunaException;

import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Sesión con una partición LunaSA (modelo de la versión 5.1).
 */
public class LunaSAAccess51 extends LunaSAAccess {

	public LunaSAAccess51(int slot, char[] pswd) {
		super(slot, pswd);
	}

	/**
	 * Firma con claves derivadas en la partición. El mecanismo de derivación
	 * es propio del dispositivo LunaSA y no está disponible por PKCS#11
	 * estándar.
	 */
	public byte[][] signRawPkp(byte[][] identifiers, byte[] data, EncryptionKeyMode mode, int signInfo,
			DerivationKeyMechanism mechanism, byte[] iv) throws KeyException, NoSuchAlgorithmException,
			NoSuchProviderException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException,
			TspLunaException {
		// Always fails for this model. No parameter is read, and the message names the mechanism
		// and the slot.
		throw new TspLunaException("Firma con derivación de claves (" + mechanism + ") no disponible en el slot "
				+ getSlot());
	}
}
