/*
 * Runs the self-test main methods of TripleDesCipher and RollingBuffer with System.out redirected,
 * and checks what they print. The cipher output is decrypted independently with the JDK's DESede
 * cipher rather than trusted as printed, while the buffer output is compared line by line in full.
 */
package com.sydenor.dsp.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.sydenor.dsp.base.crypt.TripleDesCipher;
import com.sydenor.dsp.base.utils.log.RollingBuffer;

/**
 * Job 22 (P4): the self-test mains of 001_dsp, run as a user runs them.
 */
public class SelfTestMainsTest {

	/**
	 * Lets capture take a lambda that calls a main method throwing checked exceptions.
	 */
	private interface Main {
		void run() throws Exception;
	}

	/**
	 * Swaps System.out for a UTF-8 stream over a byte buffer and restores the old stream in
	 * finally even when the main throws. It then splits the output on LF or CRLF, and split drops
	 * the empty string a trailing newline would leave.
	 */
	private static String[] capture(Main main) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8").split("\\r?\\n");
	}

	@Test
	public void tripleDesCipherMainRoundTrips() throws Exception {
		String[] lines = capture(() -> TripleDesCipher.main(new String[0]));
		assertEquals(Arrays.toString(lines), 2, lines.length);
		assertEquals("DESCIFRADO: Esto es una prueba de cifrado", lines[1]);
		assertTrue(lines[0], lines[0].startsWith("CIFRADO: "));
		// The printed ciphertext is base64 3DES-CBC (zero IV) under the main's key: the JDK decrypts it.
		Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec("123456789012345678901234".getBytes("US-ASCII"), "DESede"),
				new IvParameterSpec(new byte[8]));
		byte[] plain = jdk.doFinal(Base64.getDecoder().decode(lines[0].substring("CIFRADO: ".length())));
		byte[] expected = "Esto es una prueba de cifrado".getBytes("US-ASCII");
		// After the JDK strips its PKCS5 padding, the last remaining byte is taken as a further
		// count of bytes to drop. With the 29-byte text, the decrypted bytes must be the text
		// followed by c bytes, the last of which is c.
		assertArrayEquals(expected, Arrays.copyOf(plain, plain.length - plain[plain.length - 1]));
	}

	@Test
	public void rollingBufferMainKeepsTheLastTenCharacters() throws Exception {
		String[] lines = capture(() -> RollingBuffer.main(new String[0]));
		String sep = "--------------------------------";
		// Expects three groups, each opened by the separator; each Size10 value is the last five
		// digits of its Entero value, for example 1234567 gives 34567.
		assertArrayEquals(new String[] {sep, "Entero: 1234567", "Size10: 34567", sep, "Entero: 123456789",
				"Size10: 56789", sep, "Entero: 4567890123", "Size10: 90123"}, lines);
	}
}
