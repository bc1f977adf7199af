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

import stubs.OcspResponder;
import stubs.TestPki;

/**
 * Job 8: validation of signatures made by the applet, without a validation config (integrity only) and with
 * one (trusted CA and OCSP through stubs.OcspResponder; the ini is fetched from a file: CODEBASE).
 */
public class ValidationJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] data = "Documento a validar".getBytes();

	@Test
	public void integrityOnly() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		validateAll(s);
		String detached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "true"));
		assertEquals("Invalid", status(s.applet.validarDocumentoPKCS7Detached(b64("Documento cambiado".getBytes()), detached)));
	}

	@Test
	public void withValidationConfig() throws Exception {
		TestPki.Issued ca = TestPki.createCa("CN=Test CA,O=Security,C=ES");
		OcspResponder ocsp = new OcspResponder(ca.key, ca.chain);
		ocsp.start(0);
		try {
			File dir = tmp.getRoot();
			KeyStore trust = KeyStore.getInstance("JKS");
			trust.load(null, null);
			trust.setCertificateEntry("testca", ca.cert);
			FileOutputStream out = new FileOutputStream(new File(dir, "trust.jks"));
			trust.store(out, "changeit".toCharArray());
			out.close();
			String ini = "[General]\nValidationLevel=IntegrityOnly\nCertsStoreFile=trust.jks"
					+ "\nCertsStorePassword=changeit\nTrustedCAs=TestCA\n\n[TestCA]\nCertAlias=testca\nValidationLevel=AllValidations\n"
					+ "RevocationConfigs=TestCA_OCSP\n\n[TestCA_OCSP]\nRevocConfigType=OCSP\nOCSPUrl=" + ocsp.getUrl() + "\n";
			out = new FileOutputStream(new File(dir, "validation.ini"));
			out.write(ini.getBytes("ISO-8859-1"));
			out.close();
			Properties settings = new Properties();
			settings.setProperty("verifConfigPath", "validation.ini");
			AppletSession s = new AppletSession(dir, settings, ca);
			ocsp.setGood(ca.cert);
			ocsp.setGood(s.user.cert);
			validateAll(s);
			// the OCSP answer counts: a revoked signer is reported invalid
			ocsp.setRevoked(s.user.cert, new Date(System.currentTimeMillis() - 60000));
			String attached = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
			assertEquals("Invalid", status(s.applet.validarDocumentoPKCS7Attached(attached)));
		} finally {
			ocsp.stop();
		}
	}

	/** Signs with the applet in each format and validates: all OK. */
	private void validateAll(AppletSession s) throws Exception {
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
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(unb64(pdf));
		out.close();
		assertEquals("OK", status(s.applet.validarFicheroPDF(file.getPath())));
	}

	/** The document's VerificationStatus in the validation report. */
	static String status(String answer) throws Exception {
		String report = new String(unb64(assertOk(answer)), "UTF-8");
		Matcher m = Pattern.compile("<VerificationResult [^>]*VerificationStatus=\"(\\w+)\"").matcher(report);
		return m.find() ? m.group(1) : report;
	}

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
