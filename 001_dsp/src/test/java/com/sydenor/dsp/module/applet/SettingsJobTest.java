package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 16: the applet's settings, seen on the signatures it makes afterwards.
 */
public class SettingsJobTest {

	private static final String SHA512_OID = "2.16.840.1.101.3.4.2.3";
	private static final byte[] DATA = "documento de prueba".getBytes();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void settingsTakeEffectOnSigning() throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		AppletSession s = new AppletSession(tmp.getRoot());
		SiavalCryptoApplet applet = s.applet;
		try {
			// Hash algorithm MD5: the XML signature is made with the declared MD5 with RSA combination
			assertEquals("true", applet.establecerAlgoritmoHash("MD5"));
			assertTrue(signXml(applet).indexOf("#rsa-md5\"") >= 0);

			// Hash algorithm: the next signature digests with SHA-512
			assertEquals("true", applet.establecerAlgoritmoHash("SHA-512"));
			assertEquals("false", applet.establecerAlgoritmoHash("NO-SUCH-DIGEST"));
			SignerInformation signer = signPkcs7(applet, s.user.cert);
			assertEquals(SHA512_OID, signer.getDigestAlgOID());

			// A single-use setting applies to the next signature only
			assertEquals("true", applet.establecerPropiedadUnSoloUso("ADD_SIGNING_CERTIFICATE", "false"));
			assertFalse(signXml(applet).indexOf("SigningCertificate") >= 0);
			assertEquals("000#", applet.recargarPropiedad("ADD_SIGNING_CERTIFICATE"));
			assertTrue(signXml(applet).indexOf("SigningCertificate") >= 0);

			// A list of settings: the unknown key gives "false", the known one is set and stays
			assertEquals("false", applet.establecerPropiedades("ADD_SIGNING_CERTIFICATE$%$NO_SUCH_KEY", "false$%$x"));
			assertEquals("000#false", applet.recargarPropiedad("ADD_SIGNING_CERTIFICATE"));
			assertEquals("000#", applet.recargarPropiedad("NO_SUCH_KEY"));
			assertFalse(signXml(applet).indexOf("SigningCertificate") >= 0);
			assertFalse(signXml(applet).indexOf("SigningCertificate") >= 0);
			assertEquals("true", applet.eliminarPropiedad("ADD_SIGNING_CERTIFICATE"));
			assertTrue(signXml(applet).indexOf("SigningCertificate") >= 0);

			// Java environment property
			applet.establecerPropiedadDeEntorno("security.test.settings", "valor");
			assertEquals("valor", System.getProperty("security.test.settings"));

			// Exclusive canonicalization on the XML signature (the description is kept, XAdES does not carry it)
			String c14n = "http://www.w3.org/2001/10/xml-exc-c14n#";
			assertEquals("true", applet.establecerMetodoFormaCanonicaXML(c14n, ""));
			assertEquals("true", applet.establecerPropiedadDescription("Descripción de la firma"));
			String xml = signXml(applet);
			assertTrue(xml, xml.indexOf("CanonicalizationMethod Algorithm=\"" + c14n + "\"") >= 0);

			// Batch mode: a new batch picks the certificate BATCH_CERTIFICATE names again
			applet.endBatchMode();
			assertEquals("true", applet.establecerPropiedad("BATCH_CERTIFICATE", "Nobody"));
			applet.beginBatchMode();
			String answer = applet.firmarDocumentoPKCS7(AppletSession.b64(DATA), "false");
			assertTrue(answer, !answer.startsWith("000#") && answer.indexOf("Nobody") > 0);
		} finally {
			System.getProperties().remove("security.test.settings");
			applet.establecerAlgoritmoHash("SHA-256");
		}
	}

	private static String signXml(SiavalCryptoApplet applet) throws Exception {
		return new String(AppletSession.unb64(AppletSession.assertOk(applet.firmarDocumentoXML(
				AppletSession.b64("<doc><a>1</a></doc>".getBytes("UTF-8")), "", "", ""))), "UTF-8");
	}

	/** Signs DATA as an attached PKCS#7 and verifies it. */
	private static SignerInformation signPkcs7(SiavalCryptoApplet applet, X509Certificate cert) throws Exception {
		byte[] p7 = AppletSession.unb64(AppletSession.assertOk(applet.firmarDocumentoPKCS7(AppletSession.b64(DATA), "false")));
		CMSSignedData cms = new CMSSignedData(p7);
		assertEquals(new String(DATA), new String((byte[]) ((CMSProcessableByteArray) cms.getSignedContent()).getContent()));
		SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(cert, "BC"));
		return signer;
	}
}
