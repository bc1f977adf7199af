/*
 * These tests encrypt an XML order for the test user's certificate through the applet, once per
 * class, and check that the plaintext no longer appears. They then decrypt it three ways: with the
 * session's own keys, with a PKCS#12 file and with a wrong password. Two tests decrypt
 * independently with javax.crypto, unwrapping the document key with the user's RSA key and reading
 * the XML Encryption structure directly. This confirms the default algorithm and that the 192-bit
 * option makes a three-key 3DES key. Every check of recovered content compares parsed DOM trees,
 * not strings.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job 12: XML encryption through the applet: cifrarDocumentoXML for the user's certificate, then
 * descifrarDocumentoXMLAuto (the attached store's keys) and descifrarDocumentoXMLConP12 (a PKCS#12 file).
 */
public class XmlEncryptionJobTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String XML = "<pedido><cliente>Ana</cliente><importe>121.00</importe></pedido>";

	/**
	 * Shared by all tests: encryption runs once in start, and each test reads this session and
	 * ciphertext.
	 */
	private static AppletSession session;
	private static String encrypted;

	@BeforeClass
	public static void start() throws Exception {
		session = new AppletSession(tmp.newFolder());
		String cert = AppletSession.b64(session.user.cert.getEncoded());
		encrypted = AppletSession.assertOk(session.applet.cifrarDocumentoXML(
				AppletSession.b64(XML.getBytes(StandardCharsets.UTF_8)), cert, null, "false"));
		String text = new String(AppletSession.unb64(encrypted), StandardCharsets.UTF_8);
		// Both the XML Encryption namespace and an EncryptedKey element must appear, showing the
		// document key was wrapped for the certificate.
		assertTrue(text, text.contains("http://www.w3.org/2001/04/xmlenc#") && text.contains("EncryptedKey"));
		// Neither the client name nor the amount may remain readable anywhere in the output.
		assertFalse(text, text.contains(">Ana<") || text.contains("121.00"));
	}

	@Test
	public void descifrarDocumentoXMLAuto() throws Exception {
		String plain = AppletSession.assertOk(session.applet.descifrarDocumentoXMLAuto(encrypted, null, "true"));
		assertSameXml(XML, AppletSession.unb64(plain));
	}

	@Test
	public void descifrarDocumentoXMLConP12() throws Exception {
		File p12 = tmp.newFile("user.p12");
		// The file is protected with PASSWORD, so only that password opens it.
		Files.write(p12.toPath(), session.user.toPkcs12(AppletSession.PASSWORD.toCharArray()));
		String plain = AppletSession.assertOk(session.applet.descifrarDocumentoXMLConP12(encrypted, p12.getPath(), AppletSession.PASSWORD));
		assertSameXml(XML, AppletSession.unb64(plain));
	}

	@Test
	public void descifrarDocumentoXMLConP12ClaveErronea() throws Exception {
		File p12 = tmp.newFile("user-bad.p12");
		Files.write(p12.toPath(), session.user.toPkcs12(AppletSession.PASSWORD.toCharArray()));
		String answer = session.applet.descifrarDocumentoXMLConP12(encrypted, p12.getPath(), "mala");
		// An error answer is a six-digit code, '#', then a message; "000#" is the success prefix
		// and must not appear.
		assertTrue(answer, answer.matches("\\d{6}#.+") && !answer.startsWith("000#"));
	}

	/** Default algorithm (empty): an independent reader (javax.crypto, SunJCE) decrypts the document. */
	@Test
	public void cifrarDocumentoXMLPorDefectoLoDescifraOtroLector() throws Exception {
		// An empty algorithm selects the default, which the next checks show to be triple-DES CBC.
		String out = AppletSession.assertOk(session.applet.cifrarDocumentoXML(AppletSession.b64(XML.getBytes(StandardCharsets.UTF_8)),
				AppletSession.b64(session.user.cert.getEncoded()), "", "false"));
		Document doc = parse(out);
		NodeList methods = doc.getElementsByTagNameNS(XENC, "EncryptionMethod"), values = doc.getElementsByTagNameNS(XENC, "CipherValue");
		assertEquals(XENC + "tripledes-cbc", ((Element) methods.item(0)).getAttribute("Algorithm"));
		byte[] key = documentKey(doc);
		// Index 1 is the EncryptedData's CipherValue, because the EncryptedKey's CipherValue comes
		// first in document order.
		byte[] data = Base64.getMimeDecoder().decode(values.item(1).getTextContent());
		// NoPadding, because XML Encryption padding is stripped by hand below rather than as
		// PKCS#5.
		Cipher des = Cipher.getInstance("DESede/CBC/NoPadding", "SunJCE");
		// The first 8 bytes of the cipher data are the CBC IV, and decryption starts after them.
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(data, 0, 8));
		byte[] plain = des.doFinal(data, 8, data.length - 8);
		// The last plaintext byte gives the padding length, so a final byte of 5 drops five bytes
		// before comparing.
		assertSameXml(XML, Arrays.copyOf(plain, plain.length - plain[plain.length - 1]));
	}

	/** "DES_EDE3_CBC_192": the document key is a three-key 3DES key (K3 differs from K1), not a two-key one. */
	@Test
	public void cifrarDocumentoXMLTripleDes192UsaClaveDeTresPartes() throws Exception {
		String out = AppletSession.assertOk(session.applet.cifrarDocumentoXML(AppletSession.b64(XML.getBytes(StandardCharsets.UTF_8)),
				AppletSession.b64(session.user.cert.getEncoded()), "DES_EDE3_CBC_192", "false"));
		byte[] key = documentKey(parse(out));
		// 24 bytes are three 8-byte DES keys, K1, K2 and K3.
		assertEquals(24, key.length);
		// In a two-key 3DES key K3 repeats K1, so differing bytes 0–7 and 16–23 show three
		// independent parts.
		assertFalse(Arrays.equals(Arrays.copyOfRange(key, 0, 8), Arrays.copyOfRange(key, 16, 24)));
		String plain = AppletSession.assertOk(session.applet.descifrarDocumentoXMLAuto(out, null, "true"));
		assertSameXml(XML, AppletSession.unb64(plain));
	}

	private static final String XENC = "http://www.w3.org/2001/04/xmlenc#";

	private static Document parse(String encryptedB64) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(AppletSession.unb64(encryptedB64)));
	}

	/** The document key, decrypted with the user's RSA key (padding as the EncryptedKey's EncryptionMethod says). */
	private static byte[] documentKey(Document doc) throws Exception {
		// Document order: EncryptedData's EncryptionMethod, then the EncryptedKey's (in its KeyInfo), whose CipherValue comes first.
		NodeList methods = doc.getElementsByTagNameNS(XENC, "EncryptionMethod"), values = doc.getElementsByTagNameNS(XENC, "CipherValue");
		// Index 1 is the EncryptedKey's method; an rsa-1_5 URI selects PKCS#1 v1.5, and anything
		// else is treated as OAEP with SHA-1.
		Cipher rsa = Cipher.getInstance(((Element) methods.item(1)).getAttribute("Algorithm").endsWith("rsa-1_5")
				? "RSA/ECB/PKCS1Padding" : "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		rsa.init(Cipher.DECRYPT_MODE, session.user.key);
		return rsa.doFinal(Base64.getMimeDecoder().decode(values.item(0).getTextContent()));
	}

	/**
	 * The factory is not namespace-aware, and both trees are normalised so adjacent text nodes
	 * merge before isEqualNode compares them.
	 */
	private static void assertSameXml(String expected, byte[] actual) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document a = f.newDocumentBuilder().parse(new ByteArrayInputStream(expected.getBytes(StandardCharsets.UTF_8)));
		Document b = f.newDocumentBuilder().parse(new ByteArrayInputStream(actual));
		a.normalizeDocument();
		b.normalizeDocument();
		assertTrue(new String(actual, StandardCharsets.UTF_8), a.getDocumentElement().isEqualNode(b.getDocumentElement()));
	}
}
