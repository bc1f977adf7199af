package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.cert.X509Certificate;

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
 * Job 3: XAdES signing through the applet, checked with the JDK's XML signature validator (javax.xml.crypto)
 * against the user's public key and with the applet's own validarDocumentoXMLSignature.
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
		AppletSession.assertOk(session.applet.validarDocumentoXMLSignature(signed));
	}

	private static String b64(String s) {
		return AppletSession.b64(s.getBytes(StandardCharsets.UTF_8));
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** Verifies every ds:Signature of the document with the user's public key; gives how many there are. */
	static int verifyAll(Document doc) throws Exception {
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		assertTrue("no hay firmas", nl.getLength() > 0);
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		for (int i = 0; i < nl.getLength(); i++) {
			markIds(doc.getDocumentElement());
			Key key = session.user.cert.getPublicKey();
			DOMValidateContext ctx = new DOMValidateContext(key, nl.item(i));
			ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			XMLSignature sig = fac.unmarshalXMLSignature(ctx);
			assertTrue("firma " + i + " no válida", sig.validate(ctx));
		}
		return nl.getLength();
	}

	/** Marks the Id attributes as XML ids so that #id references resolve. */
	static void markIds(Element e) {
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
