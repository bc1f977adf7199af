/*
 * Creates two self-signed RSA recipients and encrypts an XML invoice for one of them, first as a
 * whole document and then only the element with Id "secret". Each time it checks that the amount
 * is no longer visible and that the recipient's credential decrypts it. It also expects the other
 * recipient's credential to be refused with an XMLEncException.
 */
package com.sydenor.dsp.module.motor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.CertAndPrivateKeyCredential;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.highlevel.EnvelopeDecryptor;
import com.sydenor.dsp.module.motor.highlevel.XmlEncOperations;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

/**
 * Job 12: a document encrypted for a recipient certificate (whole document or one element by
 * Id) is decrypted back with that recipient's key, and not with another one.
 */
public class XmlEncryptionTest {

	/**
	 * The amount text 1234.56 is the marker searched for in the encrypted and decrypted outputs.
	 * The Header text "public" must stay readable in the partial case.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		+ "<Invoice><Header Id=\"h1\">public</Header><Amount Id=\"secret\">1234.56</Amount></Invoice>";

	/**
	 * Returns a two-element array: the ExtendedCertificate at index 0, later cast to
	 * X509Certificate, and the matching credential at index 1. The certificate is valid from one
	 * minute ago (60000 ms) to one hour ahead (3600000 ms).
	 */
	private static Object[] recipient(String cn) throws Exception {
		if (Security.getProvider("BC") == null)
			Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair kp = kpg.generateKeyPair();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=" + cn);
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gen.setIssuerDN(name);
		gen.setSubjectDN(name);
		gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		gen.setPublicKey(kp.getPublic());
		gen.setSignatureAlgorithm("SHA1withRSA");
		X509Certificate cert = gen.generate(kp.getPrivate(), "BC");
		// The generated certificate is rebuilt from its encoding so the engine's own certificate
		// type is used.
		ExtendedCertificate ext = ExtendedCertificate.fromEncoded(cert.getEncoded());
		return new Object[] { ext, new CertAndPrivateKeyCredential(ext, kp.getPrivate()) };
	}

	/**
	 * Wraps a recipient's credential in a one-element raw list, the form decryptXmlEnc takes.
	 */
	private static List credentials(Object[] recipient) {
		List l = new ArrayList();
		l.add(recipient[1]);
		return l;
	}

	@Test
	public void encryptedForARecipientDecryptsOnlyWithItsKey() throws Exception {
		Object[] alice = recipient("Alice");
		Object[] bob = recipient("Bob");
		// Only Alice is a recipient, so Bob's key must not open the result.
		X509Certificate[] to = new X509Certificate[] { (X509Certificate) alice[0] };

		// Whole document.
		byte[] encrypted = XmlEncOperations.encryptXml(XML.getBytes("UTF-8"), null, to,
				EncryptionAlgorithm.AES128_CBC_ALGORITHM);
		// The checks are plain text searches on the output: an EncryptedData element must appear
		// and the amount must not.
		String enc = new String(encrypted, "UTF-8");
		assertTrue(enc.indexOf("EncryptedData") >= 0);
		assertFalse(enc.indexOf("1234.56") >= 0);
		String dec = new String(EnvelopeDecryptor.decryptXmlEnc(encrypted, credentials(alice)), "UTF-8");
		// The decrypted text must hold the Amount element exactly as it was, with its Id
		// attribute.
		assertTrue(dec.indexOf("<Amount Id=\"secret\">1234.56</Amount>") >= 0);

		// Another recipient's key does not open it (code 13: not a recipient).
		try {
			EnvelopeDecryptor.decryptXmlEnc(encrypted, credentials(bob));
			// This line is reached only if no exception was thrown.
			fail("Decrypted by a non-recipient");
		} catch (XMLEncException e) {
			assertEquals(13, e.getCode());
		}

		// One element by Id; the rest stays in clear.
		byte[] partial = XmlEncOperations.encryptXml(XML.getBytes("UTF-8"), new String[] { "#secret" }, to,
				EncryptionAlgorithm.AES256_CBC_ALGORITHM);
		String part = new String(partial, "UTF-8");
		assertTrue(part.indexOf("public") >= 0);
		assertFalse(part.indexOf("1234.56") >= 0);
		String back = new String(EnvelopeDecryptor.decryptXmlEnc(partial, credentials(alice)), "UTF-8");
		// Decryption restores the element inside the document, so the amount is readable again.
		assertTrue(back.indexOf("1234.56") >= 0);
	}
}
