/*
 * Signs a fixed document with the applet in every supported format and validates each result with
 * the applet's own validators. This runs first without a validation config and then with a
 * validation.ini that trusts one CA and checks revocation. session() writes a JKS trust store and
 * that ini into a fresh folder and opens an AppletSession on it. status() and verdict() extract
 * results from the base64 XML report with regular expressions. The OCSP responder and the CRL
 * server both sign with the CA's key and are stopped in finally.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import stubs.CrlServer;
import stubs.OcspResponder;
import stubs.TestPki;

/**
 * Job 8: validation of signatures made by the applet, without a validation config (integrity only) and with
 * one (trusted CA, revocation by OCSP through stubs.OcspResponder or by CRL through stubs.CrlServer, and a signer
 * from an untrusted CA; the ini is fetched from a file: CODEBASE).
 */
public class ValidationJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Start of a verdict() answer for a revoked signer. Each assertion appends the status source
	 * (OCSP or CRL) and the closing parenthesis.
	 */
	private static final String REVOKED = "Invalid: El certificado est\u00e1 revocado. (";

	/**
	 * Plain ASCII text, so the platform charset used by getBytes() does not change the bytes.
	 */
	private final byte[] data = "Documento a validar".getBytes();

	@Test
	public void integrityOnly() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		validateAll(s);
		String detached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "true"));
		// A detached signature checked against different content fails integrity, so the status is
		// Invalid even without a config.
		assertEquals("Invalid", status(s.applet.validarDocumentoPKCS7Detached(b64("Documento cambiado".getBytes()), detached)));
	}

	@Test
	public void withValidationConfig() throws Exception {
		TestPki.Issued ca = TestPki.createCa("CN=Test CA,O=Security,C=ES");
		OcspResponder ocsp = new OcspResponder(ca.key, ca.chain);
		ocsp.start(0);
		CrlServer crl = new CrlServer(ca.key, ca.cert);
		crl.start(0);
		try {
			// Here the trusted CA also issues the user, and revocation is checked by OCSP.
			AppletSession s = session(ca, ca, "RevocConfigType=OCSP\nOCSPUrl=" + ocsp.getUrl());
			// Both the CA and the user are marked good first, so every format validates as OK.
			ocsp.setGood(ca.cert);
			ocsp.setGood(s.user.cert);
			validateAll(s);
			// the OCSP answer counts: a revoked signer is reported invalid
			ocsp.setRevoked(s.user.cert, new Date(System.currentTimeMillis() - 60000));
			String attached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
			assertEquals(REVOKED + "OCSP)", verdict(s.applet.validarDocumentoPKCS7Attached(attached)));
			// so does the CRL served by HttpUrl
			s = session(ca, ca, "RevocConfigType=HTTP\nHttpUrl=" + crl.getUrl());
			attached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
			assertEquals("OK", status(s.applet.validarDocumentoPKCS7Attached(attached)));
			crl.revoke(s.user.cert, new Date(System.currentTimeMillis() - 60000));
			assertEquals(REVOKED + "CRL)", verdict(s.applet.validarDocumentoPKCS7Attached(attached)));
			// a signer from a CA outside the trust store
			s = session(ca, TestPki.createCa("CN=Other CA,O=Security,C=ES"), "RevocConfigType=OCSP\nOCSPUrl=" + ocsp.getUrl());
			attached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
			assertEquals("Invalid: El certificado no es de confianza. (NotFound)", verdict(s.applet.validarDocumentoPKCS7Attached(attached)));
		} finally {
			ocsp.stop();
			crl.stop();
		}
	}

	/** A session whose user is issued by {@code issuer}, validating with a config that trusts {@code ca} with the given revocation config. */
	private AppletSession session(TestPki.Issued ca, TestPki.Issued issuer, String revocation) throws Exception {
		// A fresh folder per session, so each gets its own trust.jks and validation.ini.
		File dir = tmp.newFolder();
		KeyStore trust = KeyStore.getInstance("JKS");
		// load(null, null) creates an empty keystore. A KeyStore must be loaded before entries can
		// be set.
		trust.load(null, null);
		trust.setCertificateEntry("testca", ca.cert);
		FileOutputStream out = new FileOutputStream(new File(dir, "trust.jks"));
		trust.store(out, "changeit".toCharArray());
		out.close();
		// General names the store, its password and the TestCA section. TestCA names the alias and
		// the revocation section, whose lines are appended last. CertAlias must equal the alias
		// given to setCertificateEntry above.
		String ini = "[General]\nValidationLevel=IntegrityAndTrust\nCertsStoreFile=trust.jks"
				+ "\nCertsStorePassword=changeit\nTrustedCAs=TestCA\n\n[TestCA]\nCertAlias=testca\nValidationLevel=AllValidations\n"
				+ "RevocationConfigs=TestCA_Revoc\n\n[TestCA_Revoc]\n" + revocation + "\n";
		out = new FileOutputStream(new File(dir, "validation.ini"));
		out.write(ini.getBytes("ISO-8859-1"));
		out.close();
		Properties settings = new Properties();
		// Given relative to dir, where validation.ini was just written.
		settings.setProperty("verifConfigPath", "validation.ini");
		return new AppletSession(dir, settings, issuer);
	}

	/** Status, first error and first certificate's status source in the validation report. */
	static String verdict(String answer) throws Exception {
		String report = new String(unb64(assertOk(answer)), "UTF-8");
		// Captures the status and the first ErrorDetail message when an Errors element follows
		// that status's tag. Example: VerificationStatus="Invalid" with ErrorMessage "El
		// certificado no es de confianza." and Source="NotFound" gives "Invalid: El certificado no
		// es de confianza. (NotFound)".
		Matcher m = Pattern.compile("VerificationStatus=\"(\\w+)\"[^>]*>\\s*<Errors>\\s*<ErrorDetail ErrorMessage=\"([^\"]*)\"").matcher(report);
		Matcher source = Pattern.compile("<Certificate [^>]*Source=\"(\\w+)\"").matcher(report);
		// Without a match the whole report is returned. Without a Source attribute the parentheses
		// are left empty, as " ()".
		return (m.find() ? m.group(1) + ": " + m.group(2) : report) + " (" + (source.find() ? source.group(1) : "") + ")";
	}

	/** Signs with the applet in each format and validates: all OK. */
	private void validateAll(AppletSession s) throws Exception {
		// The second argument picks attached ("false") or detached ("true"). The detached
		// signatures are later validated together with the data.
		String p7a = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
		String p7d = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "true"));
		String cda = assertOk(s.applet.firmarDocumentoCAdES(b64(data), "false", "true", null));
		String cdd = assertOk(s.applet.firmarDocumentoCAdES(b64(data), "true", "true", null));
		String xml = assertOk(s.applet.firmarDocumentoXML(b64("<doc><a>1</a></doc>".getBytes("UTF-8")), null, null, "test"));
		String pdf = assertOk(s.applet.firmarPDF(b64(makePdf()), null));
		String smime = assertOk(s.applet.generateSMIMEWithAtachments("Hola", null, null, null, null, null));
		assertEquals("OK", status(s.applet.validarDocumentoPKCS7Attached(p7a)));
		assertEquals("OK", status(s.applet.validarDocumentoPKCS7Detached(b64(data), p7d)));
		assertEquals("OK", status(s.applet.validarDocumentoCAdESAttached(cda)));
		assertEquals("OK", status(s.applet.validarDocumentoCAdESDetached(b64(data), cdd, "true")));
		assertEquals("OK", status(s.applet.validarDocumentoXMLSignature(xml)));
		assertEquals("OK", status(s.applet.validarDocumentoPDF(pdf)));
		assertEquals("OK", status(s.applet.validarDocumentoSMIME(smime)));
		// The same signed PDF is also written to disk, so the file-path validator is exercised
		// too.
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(unb64(pdf));
		out.close();
		assertEquals("OK", status(s.applet.validarFicheroPDF(file.getPath())));
	}

	/** The document's VerificationStatus in the validation report. */
	static String status(String answer) throws Exception {
		String report = new String(unb64(assertOk(answer)), "UTF-8");
		// Takes the status from the first VerificationResult element only, or returns the whole
		// report when there is none.
		Matcher m = Pattern.compile("<VerificationResult [^>]*VerificationStatus=\"(\\w+)\"").matcher(report);
		return m.find() ? m.group(1) : report;
	}

	/**
	 * Builds a one-paragraph PDF in memory with iText, to be signed and validated as a document.
	 */
	static byte[] makePdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		doc.add(new Paragraph("Documento de prueba"));
		doc.close();
		return out.toByteArray();
	}
}
