/*
 * Encrypts a short text as PKCS#7 enveloped data for the user's certificate, once with the default
 * algorithm and once with AES256. Each envelope must have one recipient and decrypt to the
 * original both with BouncyCastle using the user's private key and through
 * descifrarDocumentoPKCS7Auto in two argument forms. It then writes the user's key and certificate
 * to a PKCS#12 file under the session password and decrypts an AES128 envelope with it. Finally it
 * checks that a wrong password gives an error answer.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.PASSWORD;
import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.Security;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 11: PKCS#7 envelopes through the applet as CryptoBrowser starts it: what is encrypted for the
 * user's certificate is decrypted by BouncyCastle with the user's key, and by the applet with the
 * attached store and with the PKCS#12 file.
 */
public class Pkcs7EnvelopeJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void provider() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	@Test
	public void envelopes() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		SiavalCryptoApplet applet = s.applet;
		byte[] data = "Contenido cifrado en PKCS#7".getBytes("UTF-8");
		String cert = b64(s.user.cert.getEncoded());

		// An empty string leaves the choice of algorithm to the applet.
		for (String alg : new String[] { "", "AES256" }) {
			byte[] env = unb64(assertOk(applet.cifrarDocumentoPKCS7(b64(data), cert, alg)));
			CMSEnvelopedData cms = new CMSEnvelopedData(env);
			assertEquals(1, cms.getRecipientInfos().size());
			RecipientInformation ri = (RecipientInformation) cms.getRecipientInfos().getRecipients().iterator().next();
			// Decrypting with the private key through "BC" needs the provider registered in
			// provider().
			assertArrayEquals(data, ri.getContent(s.user.key, "BC"));

			// Both call forms must give the same plaintext: no certificate with "true", and the
			// user's certificate with "false".
			assertArrayEquals(data, unb64(assertOk(applet.descifrarDocumentoPKCS7Auto(b64(env), "", "true"))));
			assertArrayEquals(data, unb64(assertOk(applet.descifrarDocumentoPKCS7Auto(b64(env), cert, "false"))));
		}

		File p12 = new File(tmp.getRoot(), "user.p12");
		// The file is protected with the same PASSWORD that the decrypt call passes.
		s.user.writePkcs12(p12, PASSWORD.toCharArray());
		String env = assertOk(applet.cifrarDocumentoPKCS7(b64(data), cert, "AES128"));
		assertArrayEquals(data, unb64(assertOk(applet.descifrarDocumentoPKCS7ConP12(env, p12.getPath(), PASSWORD))));

		String bad = applet.descifrarDocumentoPKCS7ConP12(env, p12.getPath(), "mala");
		// An error answer is a numeric code, '#', then a non-empty message; (?s) lets the message
		// span lines.
		assertTrue(bad, !bad.startsWith("000#") && bad.matches("(?s)\\d+#.+"));
	}
}
