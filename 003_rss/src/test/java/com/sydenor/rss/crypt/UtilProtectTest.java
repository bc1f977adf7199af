/*
 * Runs UtilProtect.main and Protect.main in-process with System.out, and for UtilProtect also
 * System.in, swapped to byte buffers, then checks what they print. A protected value is found as a
 * {...} span on one line and read back with Protect and the same seed. The tests cover the
 * argument form, bad arguments printing the usage, the interactive form fed from piped lines with
 * a matching and a mismatching confirmation, and the sample in Protect.main.
 */
package com.sydenor.rss.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Job 22: the password protection tool, non-interactive form and usage.
 */
public class UtilProtectTest {

	private static String run(String[] args) throws Exception {
		return run(args, "");
	}

	/**
	 * Both streams are restored in finally, so a main that throws doesn't leave later tests with
	 * redirected streams.
	 */
	private static String run(String[] args, String input) throws Exception {
		PrintStream old = System.out;
		InputStream oldIn = System.in;
		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			UtilProtect.main(args);
		} finally {
			System.setOut(old);
			System.setIn(oldIn);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void seedAndPasswordGiveAProtectedValueThatDecryptsBack() throws Exception {
		String out = run(new String[] {"semilla-rss", "cl4ve Secreta"});
		// The braces must be on a single line, since the pattern excludes \r and \n.
		Matcher m = Pattern.compile("\\{[^\\r\\n]*\\}").matcher(out);
		assertTrue(out, m.find());
		String protectedValue = m.group();
		assertFalse(protectedValue.contains("cl4ve"));
		assertEquals("cl4ve Secreta", new Protect("semilla-rss").decipher(protectedValue));
	}

	@Test
	public void wrongArgumentPrintsUsage() throws Exception {
		// "-x" is not accepted, so only the usage text is expected. No '{' means no value was
		// protected.
		String out = run(new String[] {"-c", "-x"});
		assertTrue(out, out.contains(Messages.getString("UtilProtect.4")));
		assertTrue(out, out.contains(UtilProtect.class.getName() + " -c [-w]"));
		assertTrue(out, out.contains(Messages.getString("UtilProtect.18")));
		assertFalse(out, out.contains("{"));
	}

	@Test
	public void interactiveModeReadsPipedInputAndRejectsAMismatchingConfirmation() throws Exception {
		// Three piped lines, read in order: seed, password, confirmation.
		String out = run(new String[] {"-c"}, "semilla-rss\ncl4ve Secreta\ncl4ve Secreta\n");
		Matcher m = Pattern.compile("\\{[^\\r\\n]*\\}").matcher(out);
		assertTrue(out, m.find());
		assertEquals("cl4ve Secreta", new Protect("semilla-rss").decipher(m.group()));

		// The confirmation differs, so the mismatch message (UtilProtect.8) is expected and no
		// value is printed.
		out = run(new String[] {"-c"}, "semilla-rss\ncl4ve Secreta\notra\n");
		assertTrue(out, out.contains(Messages.getString("UtilProtect.8")));
		assertFalse(out, out.contains("{"));
	}

	@Test
	public void protectMainRoundTripsItsSamplePassword() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Protect.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Splitting on \r?\n accepts either line ending, and there must be exactly three lines.
		String[] lines = out.toString("UTF-8").split("\\r?\\n");
		assertEquals(3, lines.length);
		assertEquals("original = password", lines[0]);
		assertTrue(lines[1], lines[1].matches("cifrado = \\{[A-Za-z0-9+/=]+\\}"));
		assertEquals("descifrado = password", lines[2]);
		// The read-back only works if Protect.main uses the seed "misemilla".
		assertEquals("password", new Protect("misemilla").decipher(lines[1].substring("cifrado = ".length())));
	}
}
