package com.sydenor.dsp.base.exception;

import static org.junit.Assert.assertEquals;

import com.sydenor.dsp.module.motor.exception.CryptoException;

import org.junit.Test;

/**
 * Code and message of getDisplayMessage(): six-digit code (the class base from GenericException's
 * table plus the error number), '#', the bundle text and the detail.
 */
public class GenericExceptionMessagesTest {

	@Test
	public void displayMessageTakesCodeBaseAndBundleTextOfEachClass() {
		// XMLException is the 4th class of the table (base 300)
		XMLException xml = new XMLException(2, "Duplicate element Foo");
		// The code is base 300 plus error number 2, padded to six digits.
		assertEquals("000302#La estructura del elemento XML no es la esperada. - Info: Duplicate element Foo",
				xml.getDisplayMessage());
		assertEquals("La estructura del elemento XML no es la esperada.", xml.getDescription());

		// CryptoException is the 8th class (base 700); the cause message is the detail and the
		// separator is removed from it
		CryptoException crypto = new CryptoException(7, new UnsupportedOperationException("decrypt#RSA"));
		// 700 plus 7 gives 000707. The '#' in "decrypt#RSA" is dropped, so '#' after the code
		// stays the only separator.
		assertEquals("000707#Operaci\u00f3n no soportada por la credencial. - Info: decryptRSA",
				crypto.getDisplayMessage());
	}

	@Test
	public void codeMissingFromBundleGivesFallbackText() {
		CryptoException e = new CryptoException(99);
		// Without a description the class base is not resolved (it stays -1)
		assertEquals("000098#99 Info: No se ha podido recuperar la descripci\u00f3n del error.",
				e.getDisplayMessage());
	}
}
