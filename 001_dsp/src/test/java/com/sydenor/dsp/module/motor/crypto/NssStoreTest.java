/*
 * Loads a native NSS library built by the stubs module and builds an NSS database in a temporary
 * home. The database holds one user key with its certificate, plus another user's certificate
 * without a key, and the test opens it through NssStore. It checks which certificates have keys,
 * that a keyless certificate cannot give a credential, and that the keyed one produces a valid
 * SHA-256 RSA signature.
 */
package com.sydenor.dsp.module.motor.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Signature;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import stubs.NssDb;
import stubs.TestPki;

/**
 * Job 23: a Chrome user's NSS database (HOME/.pki/nssdb, made with certutil/pk12util) opened
 * through NssStore and the stand-in libNss4JavaLinuxX64.so built by stubs.
 */
public class NssStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsWithTheKeyOfTheChromeNssDatabase() throws Exception {
		File lib = new File("../stubs/target/crypto/libNss4JavaLinuxX64.so");
		// Skipped when the native library has not been built. It is loaded with System.load before
		// NssStore is created.
		Assume.assumeTrue("stand-in NSS library not built (Linux only)", lib.isFile());
		System.load(lib.getAbsolutePath());

		File home = tmp.newFolder("home");
		TestPki.Issued ca = TestPki.createCa("CN=Nss Test CA,O=Stubs,C=ES");
		TestPki.Issued user = TestPki.issueUser(ca, "CN=Nss Test User,O=Stubs,C=ES", null, null);
		TestPki.Issued other = TestPki.issueUser(ca, "CN=Nss Test Other,O=Stubs,C=ES", null, null);
		NssDb db = NssDb.forChromeHome(home);
		// importKey stores the user's key with its certificate, while addCertificate stores only
		// other's certificate.
		db.importKey(user);
		db.addCertificate("other", other.cert);

		// The previous home is saved so that finally can restore it. user.home and user.Agent are
		// set before NssStore is created and its profile path is looked up.
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		System.setProperty("user.Agent", "Mozilla/5.0 (X11; Linux x86_64) Chrome/120.0 Safari/537.36");
		NssStore store = new NssStore();
		try {
			store.open(store.findProfilePath());
			ExtendedCertificate[] keyCerts = store.listKeyCertificates();
			assertEquals(1, keyCerts.length);
			assertArrayEquals(user.cert.getEncoded(), keyCerts[0].getEncoded());

			// the certificate without its key is listed but can't sign
			ExtendedCertificate[] all = store.listCertificates();
			// Three certificates are expected in all, among them other's, which has no key.
			assertEquals(3, all.length);
			ExtendedCertificate otherCert = ExtendedCertificate.fromEncoded(other.cert.getEncoded());
			assertFalse(store.hasPrivateKey(otherCert));
			try {
				// getCredential must throw CryptoException for a certificate that has no private
				// key in the database.
				store.getCredential(otherCert);
				fail("credential without private key");
			} catch (CryptoException expected) {
			}

			byte[] data = "documento de prueba".getBytes("UTF-8");
			Credential credential = store.getCredential(keyCerts[0]);
			// signStream hashes the stream with SHA-256 and signs the result, so a plain
			// SHA256withRSA check over the same bytes must pass.
			byte[] signature = credential.signStream(new ByteArrayInputStream(data), DigestAlgorithm.SHA256);
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(user.cert.getPublicKey());
			verifier.update(data);
			assertTrue(verifier.verify(signature));
		} finally {
			store.close();
			System.setProperty("user.home", oldHome);
			System.clearProperty("user.Agent");
		}
	}
}
