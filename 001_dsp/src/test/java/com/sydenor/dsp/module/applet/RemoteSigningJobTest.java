/*
 * Sets up an RssServer stub holding user "ana" with PIN 5678 and a coordinates-card second factor
 * whose cell A1 holds 42. It attaches that store to the applet through a base64 INI text and signs
 * CAdES, and the signature verifies with Ana's certificate. Attaching again with 41 still
 * succeeds, but the next signature comes back as a six-digit error code carrying the second-factor
 * message. The server is stopped in finally.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertTrue;

import java.security.Security;
import java.util.Collections;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.RssServer;
import stubs.TestPki;

/**
 * Job 19 through the applet: an RSS store attached with a coordinates-card second factor value signs
 * CAdES without a dialog; a wrong value gives the applet's error string.
 */
public class RemoteSigningJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void secondFactorGivenOnAttach() throws Exception {
		// The signer verification below names the "BC" provider; if it is already installed,
		// addProvider leaves the list unchanged.
		Security.addProvider(new BouncyCastleProvider());
		AppletSession s = new AppletSession(tmp.getRoot());
		// Ana's certificate is issued by the session's CA.
		TestPki.Issued ana = TestPki.issueUser(s.ca, "CN=Ana,O=Security,C=ES", null, null);
		// The INI's LoginUser and LoginPass must match these two values.
		RssServer server = new RssServer("app", "secret");
		server.addCertificate("ana", "5678", ana.key, ana.chain);
		server.requireSfda("ana", ana.cert, "1", "Tarjeta de coordenadas", Collections.singletonMap("A1", "42"));
		server.start(0);
		try {
			// The URL includes the port the server picked at start.
			String ini = b64(("[RSS_INI]\nURL=" + server.getUrl() + "\nLoginUser=app\nLoginPass=secret\n").getBytes("UTF-8"));
			byte[] data = "Contenido firmado en remoto".getBytes("UTF-8");
			// The values match the server's setup: 5678 is the PIN given to addCertificate, 42 is
			// the A1 cell and "ana" is the account.
			assertOk(s.applet.adjuntarAlmacenCertificadosYClaves(ini, "", "5678", "RSS", "42", "ana"));
			// Ana's certificate, in base64, is passed to the signing call.
			byte[] p7 = unb64(assertOk(s.applet.firmarDocumentoCAdES(b64(data), "false", "false", b64(ana.cert.getEncoded()))));
			SignerInformation si = (SignerInformation) new CMSSignedData(p7).getSignerInfos().getSigners().iterator().next();
			assertTrue(si.verify(ana.cert, "BC"));

			// 41 differs from the card's A1 value; attaching does not check it, so the failure
			// only appears at signing.
			assertOk(s.applet.adjuntarAlmacenCertificadosYClaves(ini, "", "5678", "RSS", "41", "ana"));
			String answer = s.applet.firmarDocumentoCAdES(b64(data), "false", "false", b64(ana.cert.getEncoded()));
			// The error answer is a six-digit code, '#', and a message containing the
			// second-factor text.
			assertTrue(answer, answer.matches("\\d{6}#.*Valor del segundo factor incorrecto.*"));
		} finally {
			server.stop();
		}
	}
}
