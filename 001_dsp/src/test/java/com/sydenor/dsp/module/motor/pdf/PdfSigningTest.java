/*
 * Creates one self-signed RSA credential for the class and builds a one-page PDF with iText. It
 * signs the PDF through PdfSignatureUtils, using an appearance built from a style string. It then
 * reopens the signed bytes with PdfReader and checks the signature's integrity and coverage, the
 * signer certificate, the reason and location, and where the visible field was placed.
 */
package com.sydenor.dsp.module.motor.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.CertAndPrivateKeyCredential;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.highlevel.PdfSignatureUtils;
import com.sydenor.dsp.util.PdfAppearanceConverter;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Firma PDF del motor: la firma la verifica PdfPKCS7 de iText y la
 * apariencia visible sale de una cadena de estilo.
 */
public class PdfSigningTest {

	/**
	 * One day in milliseconds is 86,400,000. The long literal keeps 365 * DAY (31,536,000,000)
	 * from overflowing int.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	private static X509Certificate certificate;
	private static Credential credential;

	@BeforeClass
	public static void credential() throws Exception {
		// Key generation and certificate signing below ask for "BC" by name, so the provider must
		// be registered, but only once.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=Firmante PDF, O=Pruebas, C=ES");
		// The serial comes from nanoTime, so each run gets a different serial.
		certGen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		// Issuer and subject are the same name, and the certificate is signed with its own private
		// key, which makes it self-signed.
		certGen.setIssuerDN(name);
		certGen.setSubjectDN(name);
		Date now = new Date();
		// Validity runs from one day before now to 365 days after, so the certificate is valid at
		// signing time.
		certGen.setNotBefore(new Date(now.getTime() - DAY));
		certGen.setNotAfter(new Date(now.getTime() + 365 * DAY));
		certGen.setPublicKey(keyPair.getPublic());
		certGen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		certificate = certGen.generate(keyPair.getPrivate(), "BC");
		// Pairs the certificate with its private key; the signer built in the test uses this
		// credential.
		credential = new CertAndPrivateKeyCredential(ExtendedCertificate.from(certificate), keyPair.getPrivate());
	}

	/**
	 * Closing the document flushes the writer into out, so toByteArray must come after close.
	 */
	private static byte[] smallPdf() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document document = new Document();
		PdfWriter.getInstance(document, out);
		document.open();
		document.add(new Paragraph("Documento de prueba"));
		document.close();
		return out.toByteArray();
	}

	/**
	 * Asserts that there is exactly one signature field and returns its name.
	 */
	private static String onlySignature(AcroFields fields) {
		ArrayList names = fields.getSignatureNames();
		assertEquals(1, names.size());
		return (String) names.get(0);
	}

	@Test
	public void signedPdfVerifiesWithITextAndHasStyledAppearance() throws Exception {
		// The style is a list of key=value pairs separated by '#'. The reason, location, page and
		// rectangle given here are each checked after signing.
		AppearanceConfig appearance = PdfAppearanceConverter.applyStyle(null,
				"reason=Conformidad#location=Madrid#page=1#rectangle=100,600,300,700");
		SigningOptions signer = PdfSignatureUtils.createPdfSigner(credential, null, appearance, null, null, false);

		byte[] signed = PdfSignatureUtils.signPdfBytes(smallPdf(), signer);

		PdfReader reader = new PdfReader(signed);
		AcroFields fields = reader.getAcroFields();
		String name = onlySignature(fields);
		// Fails if the signed byte range leaves any part of the file uncovered.
		assertTrue(fields.signatureCoversWholeDocument(name));
		PdfPKCS7 pkcs7 = fields.verifySignature(name);
		assertTrue(pkcs7.verify());
		// Compares DER encodings, so the embedded signer certificate must be the generated one.
		assertArrayEquals(certificate.getEncoded(), pkcs7.getSigningCertificate().getEncoded());
		assertEquals("Conformidad", fields.getSignatureDictionary(name).getAsString(PdfName.REASON).toUnicodeString());
		assertEquals("Madrid", fields.getSignatureDictionary(name).getAsString(PdfName.LOCATION).toUnicodeString());

		// Firma visible en la página 1, en el rectángulo del estilo
		float[] position = fields.getFieldPositions(name);
		// getFieldPositions gives the page followed by llx, lly, urx and ury. The page must match
		// exactly, and the corners must equal the style rectangle 100,600,300,700 within 0.01.
		assertEquals(1f, position[0], 0f);
		assertEquals(100f, position[1], 0.01f);
		assertEquals(600f, position[2], 0.01f);
		assertEquals(300f, position[3], 0.01f);
		assertEquals(700f, position[4], 0.01f);
	}
}
