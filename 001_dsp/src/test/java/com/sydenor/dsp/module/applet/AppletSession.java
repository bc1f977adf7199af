package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Base64;
import java.util.Properties;

import com.sydenor.dsp.module.applet.crypto.CryptoConstants;

import stubs.TestPki;

/**
 * The applet as CryptoBrowser starts it: {@code initSinApplet} with the host's properties, then a PKCS#12
 * attached as a base64 store and batch mode with {@code BATCH_CERTIFICATE}, so that signing calls pick the
 * user's key without a dialog. Shared by the applet job tests; needs a display (xvfb-run).
 */
public class AppletSession {

	public static final String PASSWORD = "1234";
	public static final String ALIAS = "user";
	/** The signing certificate's CN, which batch mode's BATCH_CERTIFICATE names. */
	public static final String USER_CN = "Test User";

	public final SiavalCryptoApplet applet;
	public final TestPki.Issued ca;
	public final TestPki.Issued user;

	public AppletSession(File dir) throws Exception {
		this(dir, new Properties());
	}

	/** @param settings extra INITIALIZE properties (CODEBASE defaults to {@code dir}, verifConfigPath, pdfapp...) */
	public AppletSession(File dir, Properties settings) throws Exception {
		this(dir, settings, TestPki.createCa("CN=Test CA,O=Security,C=ES"));
	}

	/** @param ca the CA that issues the user (made beforehand when a validation config must trust it) */
	public AppletSession(File dir, Properties settings, TestPki.Issued ca) throws Exception {
		this.ca = ca;
		// The user's CN comes from USER_CN, so BATCH_CERTIFICATE below matches this certificate.
		user = TestPki.issueUser(ca, "CN=" + USER_CN + ",O=Security,C=ES", null, null);
		Properties prop = new Properties();
		prop.setProperty("userAgent", "Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0");
		prop.setProperty("Debug", "3");
		prop.setProperty("LogFile", new File(dir, "applet.log").getPath());
		// The settings are added after the defaults, so the caller can override userAgent, Debug
		// or LogFile.
		prop.putAll(settings);
		// CODEBASE falls back to the folder's file URI.
		String codebase = prop.getProperty("CODEBASE", dir.toURI().toString());
		applet = new SiavalCryptoApplet();
		applet.initSinApplet(codebase, CryptoConstants.SUN_P12, prop);
		String b64 = Base64.getEncoder().encodeToString(user.toPkcs12(PASSWORD.toCharArray()));
		// The same PASSWORD protects the PKCS#12 built on the line above and opens it here, under
		// ALIAS.
		assertOk(applet.adjuntarAlmacenCertificadosYClaves(b64, PASSWORD, ALIAS, null, null, null));
		// establecerPropiedad answers with "true" or "false" as text.
		assertTrue(Boolean.parseBoolean(applet.establecerPropiedad("BATCH_CERTIFICATE", USER_CN)));
		// Batch mode starts after the store and BATCH_CERTIFICATE are in place. The store test
		// calls it again after changing the property.
		applet.beginBatchMode();
	}

	/** Checks a {@code 000#<result>} answer and gives the result. */
	public static String assertOk(String answer) {
		// A null answer fails with this message instead of a NullPointerException.
		assertTrue("respuesta: " + answer, answer != null && answer.startsWith("000#"));
		// For example, "000#second" gives "second".
		return answer.substring(4);
	}

	public static String b64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] unb64(String data) {
		return Base64.getDecoder().decode(data);
	}
}
