package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job 3: XAdES signing through the applet. Each signature made is checked with the JDK's XML signature
 * validator (javax.xml.crypto) against the user's public key, and some with the applet's own
 * validarDocumentoXMLSignature.
 */
public class XadesSigningJobTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static AppletSession session;

	private static final String XML = "<factura Id=\"doc\"><linea Id=\"l1\">uno</linea><linea Id=\"l2\">dos</linea></factura>";

	@BeforeClass
	public static void start() throws Exception {
		session = new AppletSession(tmp.newFolder());
	}

	@Test
	public void firmarDocumentoXML() throws Exception {
		String signed = AppletSession.assertOk(session.applet.firmarDocumentoXML(b64(XML), null, null, "test"));
		Document doc = parse(AppletSession.unb64(signed));
		assertEquals("factura", doc.getDocumentElement().getLocalName());
		assertEquals(1, verifyAll(doc));
		assertEquals(1, doc.getElementsByTagNameNS("*", "SignedProperties").getLength());
		assertTrue(validate(signed).contains("VerificationStatus=\"OK\""));
		String tampered = new String(AppletSession.unb64(signed), StandardCharsets.UTF_8).replace(">uno<", ">UNO<");
		assertTrue(validate(b64(tampered)).contains("VerificationStatus=\"Invalid\""));
	}

	@Test
	public void firmarFicheroXML() throws Exception {
		File src = tmp.newFile("factura.xml");
		File dest = new File(src.getParentFile(), "factura-firmada.xml");
		Files.write(src.toPath(), XML.getBytes(StandardCharsets.UTF_8));
		assertEquals(dest.getPath(), AppletSession.assertOk(session.applet.firmarFicheroXML(src.getPath(), null, null, "test",
				dest.getPath())));
		assertEquals(1, verifyAll(parse(Files.readAllBytes(dest.toPath()))));
	}

	@Test
	public void firmarDocumentoXMLFirmado() throws Exception {
		String signed = AppletSession.assertOk(session.applet.firmarDocumentoXML(b64(XML), null, null, "test"));
		String counter = AppletSession.assertOk(session.applet.firmarDocumentoXMLFirmado(signed, null, null, "test"));
		Document doc = parse(AppletSession.unb64(counter));
		assertEquals(2, verifyAll(doc));
		NodeList cs = doc.getElementsByTagNameNS("*", "CounterSignature");
		assertEquals(1, cs.getLength());
		assertEquals(1, ((Element) cs.item(0)).getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").getLength());
	}

	@Test
	public void firmarDocumentoXMLMultiplesReferencias() throws Exception {
		String signed = AppletSession.assertOk(session.applet.firmarDocumentoXMLMultiplesReferencias(b64(XML), null, null, "test",
				"#l1$%$#l2", "false", null, null));
		Document doc = parse(AppletSession.unb64(signed));
		assertEquals(1, verifyAll(doc));
		String uris = "";
		NodeList refs = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Reference");
		for (int i = 0; i < refs.getLength(); i++) {
			uris += ((Element) refs.item(i)).getAttribute("URI") + " ";
		}
		assertTrue(uris, uris.startsWith("#l1 #l2 "));
		assertTrue(validate(signed).contains("VerificationStatus=\"OK\""));
	}

	@Test
	public void firmarDocumentoXMLEnveloping() throws Exception {
		String signed = AppletSession.assertOk(session.applet.firmarDocumentoXMLEnveloping(b64(XML), b64("#l1"), "true", null,
				"datos", null, null));
		Document doc = parse(AppletSession.unb64(signed));
		assertEquals("Signature", doc.getDocumentElement().getLocalName());
		assertEquals(1, verifyAll(doc));
		NodeList objects = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Object");
		boolean found = false;
		for (int i = 0; i < objects.getLength(); i++) {
			Element o = (Element) objects.item(i);
			found |= "datos".equals(o.getAttribute("Id")) && "uno".equals(o.getTextContent());
		}
		assertTrue("no se ha envuelto el elemento l1", found);
	}

	@Test
	public void firmarDocumentoNoXMLaFichero() throws Exception {
		byte[] data = "%PDF-1.4 datos \u0000\u00ff".getBytes(StandardCharsets.ISO_8859_1);
		File dir = tmp.newFolder();
		File sig = new File(dir, "firma.xml");
		File orig = new File(dir, "original.pdf");
		assertEquals(sig.getPath(), AppletSession.assertOk(session.applet.firmarDocumentoNoXMLaFichero(AppletSession.b64(data), null,
				null, "application/pdf", sig.getPath(), "original.pdf")));
		byte[] sigBytes = Files.readAllBytes(sig.toPath());
		assertEquals(1, verifyAll(parse(sigBytes)));
		assertEquals(orig.getPath(), AppletSession.assertOk(session.applet.obtenerOriginalDeDocNoXMLaFichero(
				AppletSession.b64(sigBytes), orig.getPath())));
		assertArrayEquals(data, Files.readAllBytes(orig.toPath()));
	}

	private static String validate(String b64Doc) {
		return new String(AppletSession.unb64(AppletSession.assertOk(session.applet.validarDocumentoXMLSignature(b64Doc))),
				StandardCharsets.UTF_8);
	}

	private static String b64(String s) {
		return AppletSession.b64(s.getBytes(StandardCharsets.UTF_8));
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** Verifies every ds:Signature of the document with the user's public key; gives how many there are. */
	private static int verifyAll(Document doc) throws Exception {
		return verifyAll(doc, session);
	}

	static int verifyAll(Document doc, AppletSession session) throws Exception {
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		assertTrue("no hay firmas", nl.getLength() > 0);
		markIds(doc.getDocumentElement());
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		for (int i = 0; i < nl.getLength(); i++) {
			DOMValidateContext ctx = new DOMValidateContext(session.user.cert.getPublicKey(), nl.item(i));
			XMLSignature sig = fac.unmarshalXMLSignature(ctx);
			assertTrue("firma " + i + " no válida", sig.validate(ctx));
		}
		return nl.getLength();
	}

	/** Marks the Id attributes as XML ids so that #id references resolve. */
	private static void markIds(Element e) {
		if (e.hasAttribute("Id")) {
			e.setIdAttribute("Id", true);
		}
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				markIds((Element) children.item(i));
			}
		}
	}
}
