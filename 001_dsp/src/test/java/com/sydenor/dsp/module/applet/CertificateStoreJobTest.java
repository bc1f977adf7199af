package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.TestPki;

/**
 * Job 15: certificate stores attached as base64 PKCS#12, looked up by alias, filtered, and picked
 * by batch mode's BATCH_CERTIFICATE for signing.
 */
public class CertificateStoreJobTest {

	private static final byte[] DATA = "documento de prueba".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storesFiltersAndBatchSelection() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		SiavalCryptoApplet applet = s.applet;
		TestPki.Issued other = TestPki.issueUser(s.ca, "CN=Other User,O=Security,C=ES", null, null);
		TestPki.Issued foreignCa = TestPki.createCa("CN=Foreign CA,O=Security,C=ES");
		TestPki.Issued foreign = TestPki.issueUser(foreignCa, "CN=Foreign User,O=Security,C=ES", null, null);

		// A second and a third store, attached under their aliases
		assertEquals("000#second", applet.adjuntarAlmacenCertificadosYClaves(
				AppletSession.b64(other.toPkcs12("abcd".toCharArray())), "abcd", "second", null, null, null));
		assertEquals("000#third", applet.adjuntarAlmacenCertificadosYClaves(
				AppletSession.b64(foreign.toPkcs12("abcd".toCharArray())), "abcd", "third", null, null, null));

		// Look-up by CN and by serial number in the personal store
		assertCert(s.user.cert, applet.obtenerCertificadoDelAlmacen("USER_CERTS", AppletSession.USER_CN));
		// The serial is given as lowercase hex with no leading zeros, as BigInteger.toString(16)
		// writes it.
		assertCert(other.cert, applet.obtenerCertificadoDelAlmacen("USER_CERTS", other.cert.getSerialNumber().toString(16)));

		// Batch mode picks the certificate that BATCH_CERTIFICATE names
		assertEquals("true", applet.establecerPropiedad("BATCH_CERTIFICATE", "Other User"));
		// Batch mode is started again so that it picks the certificate the new BATCH_CERTIFICATE
		// names.
		applet.beginBatchMode();
		// The answer verifies as SHA256withRSA over DATA with the other user's key, so that key
		// made the signature.
		assertSignedBy(other.cert, applet.cifrarHash(AppletSession.b64(DATA), "", "SHA-256", ""));

		// Filters: only certificates issued by the Foreign CA, then only the named serial numbers
		assertEquals("true", applet.agregarFiltroCertificados("USER_CERTS", "", "CN=Foreign CA", ""));
		assertFalse(applet.obtenerCertificadoDelAlmacen("USER_CERTS", AppletSession.USER_CN).startsWith("000#"));
		assertCert(foreign.cert, applet.obtenerCertificadoDelAlmacen("USER_CERTS", "Foreign User"));
		assertEquals("true", applet.limpiarFiltroCertificados("USER_CERTS"));
		// Each argument holds two entries separated by $%$, one per filter. Only the serial
		// numbers are filled in, so the user's and the other user's certificates stay visible.
		assertEquals("true", applet.agregarFiltrosCertificados("USER_CERTS$%$USER_CERTS", "$%$", "$%$",
				s.user.cert.getSerialNumber().toString(16) + "$%$" + other.cert.getSerialNumber().toString(16)));
		assertCert(s.user.cert, applet.obtenerCertificadoDelAlmacen("USER_CERTS", AppletSession.USER_CN));
		assertFalse(applet.obtenerCertificadoDelAlmacen("USER_CERTS", "Foreign User").startsWith("000#"));
		assertEquals("true", applet.limpiarFiltroCertificados("USER_CERTS"));
		assertCert(foreign.cert, applet.obtenerCertificadoDelAlmacen("USER_CERTS", "Foreign User"));

		// A removed store's certificate is gone, and batch mode no longer finds it
		assertEquals("000#second", applet.eliminarAlmacenCertificadosYClaves(null, null, "second"));
		assertFalse(applet.obtenerCertificadoDelAlmacen("USER_CERTS", "Other User").startsWith("000#"));
		String answer = applet.cifrarHash(AppletSession.b64(DATA), "", "SHA-256", "");
		// The error names the missing certificate, after the code.
		assertTrue(answer, !answer.startsWith("000#") && answer.indexOf("Other User") > 0);
	}

	private static void assertCert(X509Certificate expected, String answer) throws Exception {
		assertArrayEquals(expected.getEncoded(), AppletSession.unb64(AppletSession.assertOk(answer)));
	}

	private static void assertSignedBy(X509Certificate cert, String answer) throws Exception {
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initVerify(cert.getPublicKey());
		sig.update(DATA);
		assertTrue(sig.verify(AppletSession.unb64(AppletSession.assertOk(answer))));
	}
}
