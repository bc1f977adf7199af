/*
 * Tests cifrarHash both without and with a timestamp authority. Without one, the answer is a
 * PKCS#1 signature over the data that verifies as SHA256withRSA with the user's certificate. With
 * a TsaServer stub on a free port, the answer has two base64 parts separated by "$%$". The first
 * is the same kind of signature; the second is a timestamp token that validates against the TSA
 * certificate and whose imprint is the digest of the signature bytes.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.TestPki;
import stubs.TsaServer;

/**
 * Job 14: cifrarHash through the applet as CryptoBrowser starts it: the PKCS#1 signature of the
 * document verifies with the user's certificate; with a TSA (stubs.TsaServer) the answer also
 * carries a timestamp token over the signature, which verifies with the TSA's certificate.
 */
public class HashSigningJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The BouncyCastle provider is added once for the class, and only if absent; the token
	 * validation below names it as "BC".
	 */
	@BeforeClass
	public static void provider() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	@Test
	public void hashSigning() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		byte[] data = "Documento cuyo hash se firma".getBytes("UTF-8");

		// without a TSA
		byte[] sig = unb64(assertOk(s.applet.cifrarHash(b64(data), "", "SHA-256", "")));
		Signature v = Signature.getInstance("SHA256withRSA");
		v.initVerify(s.user.cert);
		v.update(data);
		assertTrue("firma no válida", v.verify(sig));

		// with a TSA
		TestPki.Issued tsa = TestPki.issueTsa(s.ca, "CN=Test TSA,O=Security,C=ES");
		TsaServer server = new TsaServer(tsa.key, tsa.chain);
		// Port 0 lets the OS choose a free port; getUrl reports the one chosen.
		server.start(0);
		try {
			String[] parts = assertOk(s.applet.cifrarHash(b64(data), b64(s.user.cert.getEncoded()), "SHA-256",
					server.getUrl())).split("\\$%\\$");
			assertEquals(2, parts.length);
			sig = unb64(parts[0]);
			// initVerify resets the verifier before it is used a second time.
			v.initVerify(s.user.cert);
			v.update(data);
			assertTrue("firma no válida", v.verify(sig));
			TimeStampToken token = new TimeStampToken(new CMSSignedData(unb64(parts[1])));
			token.validate(tsa.cert, "BC");
			// The digest is taken from the token's own imprint OID, so the check does not assume
			// which hash the TSA used.
			MessageDigest md = MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID());
			assertArrayEquals(md.digest(sig), token.getTimeStampInfo().getMessageImprintDigest());
		} finally {
			// Stopped in finally so a failed assertion does not leave the server's port open.
			server.stop();
		}
	}
}
