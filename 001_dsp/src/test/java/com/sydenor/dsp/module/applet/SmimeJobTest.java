/*
 * Signs S/MIME messages with the applet held by an AppletSession and reads them back with JavaMail
 * and BouncyCastle. The first case builds a multipart/signed message from text plus one attached
 * file and checks both inner parts. The second signs an encoded MIME body part into an opaque
 * application/pkcs7-mime file and checks its content. verify checks each result's first signer
 * against the session user's certificate.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 13: signed S/MIME messages, from a text with attachments (multipart/signed) and from a MIME
 * body part (application/pkcs7-mime, written to a file); BouncyCastle checks the signatures.
 */
public class SmimeJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generateSignedSmime() throws Exception {
		// Registers BouncyCastle because verify asks for the "BC" provider by name.
		Security.addProvider(new BouncyCastleProvider());
		AppletSession s = new AppletSession(tmp.getRoot());
		Session mail = Session.getDefaultInstance(new Properties());

		// Text and one attachment, multipart/signed
		File attachment = tmp.newFile("factura.txt");
		Files.write(attachment.toPath(), "contenido adjunto".getBytes("UTF-8"));
		// The answer carries the whole signed message in base64, decoded here before JavaMail
		// parses it.
		byte[] message = AppletSession.unb64(AppletSession.assertOk(s.applet.generateSMIMEWithAtachments("Texto del mensaje", "",
				attachment.getPath(), "", "", "")));
		MimeMessage signedMessage = new MimeMessage(mail, new ByteArrayInputStream(message));
		SMIMESigned signed = new SMIMESigned((MimeMultipart) signedMessage.getContent());
		verify(signed, s.user.cert);
		// The signed content is itself multipart: the text first, then the attachment, as the
		// assertions below require.
		MimeMultipart parts = (MimeMultipart) signed.getContent().getContent();
		assertEquals(2, parts.getCount());
		assertEquals("Texto del mensaje", parts.getBodyPart(0).getContent());
		assertEquals("factura.txt", parts.getBodyPart(1).getFileName());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		parts.getBodyPart(1).getDataHandler().writeTo(data);
		assertEquals("contenido adjunto", data.toString("UTF-8"));

		// A MIME body part given in base64, signed with its content inside, written to a file
		MimeBodyPart part = new MimeBodyPart();
		part.setText("Cuerpo MIME", "UTF-8");
		ByteArrayOutputStream mime = new ByteArrayOutputStream();
		part.writeTo(mime);
		File dest = new File(tmp.getRoot(), "firmado.p7m.eml");
		// When the output goes to a file, the success answer is "000#" plus the destination path
		// instead of the data.
		assertEquals("000#" + dest.getPath(), s.applet.generateSMIMEFromMimeBodyPart(AppletSession.b64(mime.toByteArray()), "",
				dest.getPath(), "", "", "application/pkcs7-mime", ""));
		MimeMessage opaque = new MimeMessage(mail, new FileInputStream(dest));
		assertTrue(opaque.getContentType(), opaque.getContentType().startsWith("application/pkcs7-mime"));
		// In the opaque form the content sits inside the CMS structure, so SMIMESigned takes the
		// whole message rather than a multipart.
		signed = new SMIMESigned(opaque);
		verify(signed, s.user.cert);
		assertEquals("Cuerpo MIME", signed.getContent().getContent());
	}

	private static void verify(SMIMESigned signed, X509Certificate cert) throws Exception {
		// Only the first signer is checked, because each message is expected to carry the session
		// user's signature.
		SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(cert, "BC"));
	}
}
