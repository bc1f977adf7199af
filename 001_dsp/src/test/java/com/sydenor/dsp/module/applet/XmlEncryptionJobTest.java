package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Job 12: XML encryption through the applet: cifrarDocumentoXML for the user's certificate, then
 * descifrarDocumentoXMLAuto (the attached store's keys) and descifrarDocumentoXMLConP12 (a PKCS#12 file).
 */
public class XmlEncryptionJobTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final String XML = "<pedido><cliente>Ana</cliente><importe>121.00</importe></pedido>";

	private static AppletSession session;
	private static String encrypted;

	@BeforeClass
	public static void start() throws Exception {
		session = new AppletSession(tmp.newFolder());
		String cert = AppletSession.b64(session.user.cert.getEncoded());
		encrypted = AppletSession.assertOk(session.applet.cifrarDocumentoXML(
				AppletSession.b64(XML.getBytes(StandardCharsets.UTF_8)), cert, null, "false"));
		String text = new String(AppletSession.unb64(encrypted), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("http://www.w3.org/2001/04/xmlenc#") && text.contains("EncryptedKey"));
		assertFalse(text, text.contains("Ana") || text.contains("121.00"));
	}

	@Test
	public void descifrarDocumentoXMLAuto() throws Exception {
		String plain = AppletSession.assertOk(session.applet.descifrarDocumentoXMLAuto(encrypted, null, "true"));
		assertSameXml(XML, AppletSession.unb64(plain));
	}

	@Test
	public void descifrarDocumentoXMLConP12() throws Exception {
		File p12 = tmp.newFile("user.p12");
		Files.write(p12.toPath(), session.user.toPkcs12(AppletSession.PASSWORD.toCharArray()));
		String plain = AppletSession.assertOk(session.applet.descifrarDocumentoXMLConP12(encrypted, p12.getPath(), AppletSession.PASSWORD));
		assertSameXml(XML, AppletSession.unb64(plain));
	}

	@Test
	public void descifrarDocumentoXMLConP12ClaveErronea() throws Exception {
		File p12 = tmp.newFile("user-bad.p12");
		Files.write(p12.toPath(), session.user.toPkcs12(AppletSession.PASSWORD.toCharArray()));
		String answer = session.applet.descifrarDocumentoXMLConP12(encrypted, p12.getPath(), "mala");
		assertTrue(answer, answer.matches("\\d{6}#.+") && !answer.startsWith("000#"));
	}

	private static void assertSameXml(String expected, byte[] actual) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		Document a = f.newDocumentBuilder().parse(new ByteArrayInputStream(expected.getBytes(StandardCharsets.UTF_8)));
		Document b = f.newDocumentBuilder().parse(new ByteArrayInputStream(actual));
		a.normalizeDocument();
		b.normalizeDocument();
		assertTrue(new String(actual, StandardCharsets.UTF_8), a.getDocumentElement().isEqualNode(b.getDocumentElement()));
	}
}
