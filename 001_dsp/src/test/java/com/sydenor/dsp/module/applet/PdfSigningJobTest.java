package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import com.sydenor.dsp.base.utils.CommonUtils;
import com.sydenor.dsp.module.motor.pdf.AppearanceConfig;

/** Job 7: PDF/PAdES signing through the applet, plain and with a given date, with and without style. */
public class PdfSigningJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsPdfAndPades() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		String pdf = b64(makePdf());
		String style = "visible=true#page=1#rectangle=100,100,300,200#location=Valencia";
		String date = "2024-05-01T10:00:00Z";
		check(s, s.applet.firmarPDF(pdf, null), null, null, false);
		check(s, s.applet.firmarPAdES(pdf, null, "Conforme"), "Conforme", null, false);
		check(s, s.applet.firmarPDF(pdf, null, style), null, null, true);
		check(s, s.applet.firmarFecharPDF(pdf, null, date), null, date, false);
		check(s, s.applet.firmarFecharPAdES(pdf, null, date, "Fechado", style), "Fechado", date, true);
		check(s, s.applet.firmarPDFBase64(pdf), null, null, false);
		check(s, s.applet.firmarFecharPAdESBase64(pdf, date, "Base64", null), "Base64", date, false);
		String bad = s.applet.firmarFecharPDFBase64(pdf, "ayer");
		assertTrue(bad, !bad.startsWith("000#") && bad.matches("(?s)\\d+#.+"));

		File props = tmp.newFile("appearance.properties");
		FileOutputStream out = new FileOutputStream(props);
		out.write("visible=true\nreason=Del fichero\nrectangle=50,50,250,150\n".getBytes("ISO-8859-1"));
		out.close();
		assertEquals("true", s.applet.setAppearancePropertiesFile(props.getPath()));
		check(s, s.applet.firmarPAdESBase64(pdf, null), "Del fichero", null, true);

		// A style pair without '=' is skipped, a value keeps its own '='; rotate=180 mirrors the rectangle on the page
		float[] pos = check(s, s.applet.firmarPDF(pdf, null, "visible=true#suelto#reason=A=B#rectangle=100,100,300,200#rotate=180"), "A=B", null, true);
		assertArrayEquals(new float[] {1, 295, 642, 495, 742}, pos, 0.5f);
	}

	/** A reason given for one signature does not stay in the appearance set on the applet for later ones. */
	@Test
	public void reasonIsNotKeptInSharedAppearance() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		String pdf = b64(makePdf());
		s.applet.crypto.setAppearanceConfig(new AppearanceConfig());
		check(s, s.applet.crypto.signPdf(pdf, null, null, null, true, "Primero"), "Primero", null, false);
		PdfReader reader = new PdfReader(unb64(assertOk(s.applet.crypto.signPdf(pdf, null, null, null, true, ""))));
		AcroFields fields = reader.getAcroFields();
		assertNull(fields.verifySignature((String) fields.getSignatureNames().get(0)).getReason());
	}

	/** The default text of a visible signature names the signer, from the certificate's CN. */
	@Test
	public void visibleSignatureNamesSigner() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		String signed = assertOk(s.applet.firmarPDF(b64(makePdf()), null, "visible=true#page=1#rectangle=100,100,300,200"));
		PdfReader reader = new PdfReader(unb64(signed));
		String text = "";
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject o = reader.getPdfObject(i);
			if (o instanceof PRStream) {
				text += new String(PdfReader.getStreamBytes((PRStream) o), "ISO-8859-1");
			}
		}
		assertTrue(text, text.contains("(Firmado digitalmente por " + AppletSession.USER_CN + ")"));
	}

	/** Verifies the one signature with iText (integrity, signer, reason, digest, /M, visibility) and its CMS signing-time. */
	private static float[] check(AppletSession s, String answer, String reason, String date, boolean visible) throws Exception {
		PdfReader reader = new PdfReader(unb64(assertOk(answer)));
		AcroFields fields = reader.getAcroFields();
		List names = fields.getSignatureNames();
		assertEquals(1, names.size());
		String name = (String) names.get(0);
		assertTrue(fields.signatureCoversWholeDocument(name));
		PdfPKCS7 pk = fields.verifySignature(name);
		assertTrue("firma PDF íntegra", pk.verify());
		assertEquals(s.user.cert, pk.getSigningCertificate());
		if (reason != null) {
			assertEquals(reason, pk.getReason());
		}
		// The program's own validation reads the CMS signing-time: the date given, else the signing moment
		String report = new String(unb64(assertOk(s.applet.validarDocumentoPDF(assertOk(answer)))), "UTF-8");
		Matcher m = Pattern.compile("SigningTime=\"([^\"]+)\"").matcher(report);
		assertTrue(report, m.find());
		if (date != null) {
			// The date given is also the PDF's signing date (/M)
			assertEquals(CommonUtils.getDate(date), pk.getSignDate().getTime());
			assertEquals(date, m.group(1));
		}
		else {
			assertTrue(m.group(1), Math.abs(CommonUtils.getDate(m.group(1)).getTime() - System.currentTimeMillis()) < 600000L);
		}
		assertNull(pk.getTimeStampToken());
		assertEquals("SHA256", pk.getHashAlgorithm()); // the applet's default digest, not SHA-1
		float[] pos = fields.getFieldPositions(name);
		assertEquals(visible, pos != null && pos[3] - pos[1] > 0);
		return pos;
	}

	private static byte[] makePdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		doc.add(new Paragraph("Documento de prueba"));
		doc.close();
		return out.toByteArray();
	}
}
