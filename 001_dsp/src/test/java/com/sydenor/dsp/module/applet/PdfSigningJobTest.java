package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import stubs.TestPki;
import stubs.TsaServer;

/** Job 7: PDF/PAdES signing through the applet, plain and dated by a TSA, with and without style. */
public class PdfSigningJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signsPdfAndPades() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		TestPki.Issued tsaId = TestPki.issueTsa(s.ca, "CN=Test TSA,O=Security,C=ES");
		TsaServer tsa = new TsaServer(tsaId.key, tsaId.chain);
		tsa.start(0);
		try {
			String pdf = b64(makePdf());
			String style = "visible=true#page=1#rectangle=100,100,300,200#location=Valencia";
			check(s, s.applet.firmarPDF(pdf, null), null, false, false);
			check(s, s.applet.firmarPAdES(pdf, null, "Conforme"), "Conforme", false, false);
			check(s, s.applet.firmarPDF(pdf, null, style), null, false, true);
			check(s, s.applet.firmarFecharPDF(pdf, null, tsa.getUrl()), null, true, false);
			check(s, s.applet.firmarFecharPAdES(pdf, null, tsa.getUrl(), "Fechado", style), "Fechado", true, true);
			check(s, s.applet.firmarPDFBase64(pdf), null, false, false);
			check(s, s.applet.firmarFecharPAdESBase64(pdf, tsa.getUrl(), "Base64", null), "Base64", true, false);

			File props = tmp.newFile("appearance.properties");
			FileOutputStream out = new FileOutputStream(props);
			out.write("visible=true\nreason=Del fichero\nrectangle=50,50,250,150\n".getBytes("ISO-8859-1"));
			out.close();
			assertEquals("true", s.applet.setAppearancePropertiesFile(props.getPath()));
			check(s, s.applet.firmarPAdESBase64(pdf, null), "Del fichero", false, true);
		} finally {
			tsa.stop();
		}
	}

	/** Verifies the one signature with iText: integrity, signer, reason, timestamp and visibility. */
	private static void check(AppletSession s, String answer, String reason, boolean dated, boolean visible) throws Exception {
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
		if (dated) {
			// iText 2.1.7's verifyTimestampImprint assumes SHA-1: check the imprint with BouncyCastle instead
			TimeStampToken token = pk.getTimeStampToken();
			assertNotNull("sello de tiempo", token);
			byte[] contents = fields.getSignatureDictionary(name).getAsString(PdfName.CONTENTS).getOriginalBytes();
			SignerInformation si = (SignerInformation) new CMSSignedData(contents).getSignerInfos().getSigners().iterator().next();
			MessageDigest md = MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID(), "BC");
			assertTrue(Arrays.equals(md.digest(si.getSignature()), token.getTimeStampInfo().getMessageImprintDigest()));
		} else {
			assertNull(pk.getTimeStampToken());
		}
		float[] pos = fields.getFieldPositions(name);
		assertEquals(visible, pos != null && pos[3] - pos[1] > 0);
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
