package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 9: first pass of the distributed validation of CMS, CAdES, PDF and XML signatures made by the applet:
 * integrity is checked, each signature is left "Incomplete" with its signature value for the second pass.
 */
public class DistributedValidationJobTest {

	/**
	 * A fresh folder per test, so each session starts with nothing from an earlier one.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firstPass() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		byte[] data = "Documento a validar".getBytes();
		String p7a = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
		// The second argument "true" makes the signature detached, so its validation below needs
		// the data passed again.
		String p7d = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "true"));
		String cda = assertOk(s.applet.firmarDocumentoCAdES(b64(data), "false", "true", null));
		String cdd = assertOk(s.applet.firmarDocumentoCAdES(b64(data), "true", "true", null));
		String xml = assertOk(s.applet.firmarDocumentoXML(b64("<doc><a>1</a></doc>".getBytes("UTF-8")), null, null, "test"));
		String pdf = assertOk(s.applet.firmarPDF(b64(ValidationJobTest.makePdf()), null));

		// CMS, CAdES and PDF reports are "OK" at document level after the first pass, while their
		// one signature stays "Incomplete".
		check(s.applet.validacionDistribuidaDocumentoCMSAttached(p7a), "CMS", "OK");
		check(s.applet.validacionDistribuidaDocumentoCMSDetached(b64(data), p7d, "true"), "CMS", "OK");
		check(s.applet.validacionDistribuidaDocumentoCAdESAttached(cda), "CAdES", "OK");
		// the signature goes along for the second pass
		assertTrue(report(s.applet.validacionDistribuidaDocumentoCAdESAttached(cda)).contains("<DocumentBase>"));
		assertTrue(report(s.applet.validacionDistribuidaDocumentoCMSAttached(p7a)).contains("<DocumentBase>"));
		check(s.applet.validacionDistribuidaDocumentoCAdESDetached(b64(data), cdd, "true"), "CAdES", "OK");
		check(s.applet.validacionDistribuidaDocumentoPDF(pdf), "PDFSignature", "OK");
		// XML is the one type whose document-level status is also "Incomplete" after the first
		// pass.
		check(s.applet.validacionDistribuidaDocumentoXML(xml), "XMLSignature", "Incomplete");
		// a changed document fails the integrity check of the first pass
		String bad = report(s.applet.validacionDistribuidaDocumentoCMSDetached(b64("Otro documento".getBytes()), p7d, "true"));
		assertEquals("Invalid", attr(bad, "VerificationResult", "VerificationStatus"));
	}

	/** Distributed report of the given type; its one signature is pending, with its value for the second pass. */
	private static void check(String answer, String type, String status) throws Exception {
		// Every answer is "000#" plus the base64 of a UTF-8 XML report.
		String report = report(answer);
		assertEquals(type, attr(report, "VerificationResult", "DocumentType"));
		assertEquals("true", attr(report, "VerificationResult", "DistributedVerification"));
		assertEquals(report, status, attr(report, "VerificationResult", "VerificationStatus"));
		// attr gives null when the attribute is absent, so a missing value throws
		// NullPointerException here rather than failing the assertion. More than 100 characters
		// rules out an empty value.
		assertTrue(report, attr(report, "SignatureInfo", "SignatureValue").length() > 100);
		// Searching from the first SignatureInfo reads the signature's own VerificationResult, not
		// the document's. If there is no SignatureInfo, indexOf gives -1 and substring throws.
		assertEquals(report, "Incomplete", attr(report.substring(report.indexOf("<SignatureInfo")), "VerificationResult",
				"VerificationStatus"));
	}

	private static String report(String answer) throws Exception {
		return new String(unb64(assertOk(answer)), "UTF-8");
	}

	/** The attribute of the first element of that name. */
	private static String attr(String xml, String element, String name) {
		// The space after the element name skips longer names that only start with it. \b keeps a
		// longer attribute name ending in the same text from matching. Only the first match
		// counts.
		Matcher m = Pattern.compile("<" + element + " [^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
		return m.find() ? m.group(1) : null;
	}
}
