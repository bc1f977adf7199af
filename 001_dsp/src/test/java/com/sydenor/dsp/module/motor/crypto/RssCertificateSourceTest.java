/*
 * Lists a certificate through RssCertificateSource against an in-process RssServer. It signs an
 * attached PKCS#7 with the resulting credential and verifies the signature and content with
 * BouncyCastle. It then changes the PIN that the form returns and expects the next signature to be
 * refused with code 17.
 */
package com.sydenor.dsp.module.motor.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.ui.UiForm;

import java.security.MessageDigest;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

import stubs.RssServer;

/**
 * Job 19: a certificate listed by RssCertificateSource (QueryCertificates) signs a PKCS#7 through
 * RemoteSignatureCrypto (RemoteMultiSigns) against the stand-in RSS server; a wrong PIN is refused.
 */
public class RssCertificateSourceTest {

	private static final byte[] DATA = "contenido firmado en remoto".getBytes();

	/** The PIN the user would type. */
	private static final class Pin implements UiForm {
		String pin;

		Pin(String pin) {
			this.pin = pin;
		}

		public String getPWD(String type, String[] texts) {
			return pin;
		}
	}

	@Test
	public void remoteCertificateSignsPkcs7() throws Exception {
		stubs.TestPki.Issued ca = stubs.TestPki.createCa("CN=RSS Test CA,O=Stubs,C=ES");
		stubs.TestPki.Issued ana = stubs.TestPki.issueUser(ca, "CN=Ana,O=Stubs,C=ES", null, null);
		// Server and source share the application name and secret. User ana is registered with PIN
		// 1234 and her CA-issued key and chain.
		RssServer server = new RssServer("app", "secret");
		server.addCertificate("ana", "1234", ana.key, ana.chain);
		server.start(0);
		try {
			Pin pin = new Pin("1234");
			RssCertificateSource source = new RssCertificateSource(server.getUrl(), "app", "ana", "secret", null, pin,
					null, null, null, null);
			ExtendedCertificate[] certs = source.listKeyCertificates();
			assertEquals(1, certs.length);
			assertArrayEquals(ana.cert.getEncoded(), certs[0].getEncoded());
			Credential credential = source.getCredential(certs[0]);

			byte[] p7 = new Pkcs7Signer(credential, DigestAlgorithm.SHA256).sign(DATA, false, new SignatureOptions());
			CMSSignedData cms = new CMSSignedData(p7);
			SignerInformation si = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
			assertTrue(si.verify(ana.cert, "BC"));
			assertArrayEquals(DATA, (byte[]) cms.getSignedContent().getContent());

			// The PIN is changed after the credential already exists. The refusal then shows that
			// the new, wrong PIN reached the server for this signature, and the server answers
			// with code 17 and a message containing "PIN incorrecto".
			pin.pin = "0000";
			try {
				credential.signDigest(MessageDigest.getInstance("SHA-256").digest(DATA), DigestAlgorithm.SHA256);
				fail("wrong PIN accepted");
			} catch (CryptoException e) {
				assertEquals(17, e.getCode());
				assertTrue(e.getMessage(), e.getMessage().indexOf("PIN incorrecto") >= 0);
			}
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}
}
