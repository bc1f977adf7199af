/*
 * Signs a small Facturae invoice through the applet and checks the result three ways. First, the
 * signed XML still has Facturae as its root and holds exactly one signature that verifies. Second,
 * the XAdES properties carry the policy identifier, policy hash, claimed role and a single signing
 * time, all from SignatureConstants. Third, the applet's own validator reports OK on the same
 * signed text. Documents go in and out as base64, and the text helper reads property values
 * whatever namespace prefix the signer chose.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sydenor.dsp.module.motor.highlevel.SignatureConstants;

/**
 * Job 4: Facturae e-invoice signing through the applet (firmarDocumentoEFactura): an enveloped XAdES signature
 * under the e-Factura signature policy with the signer's role, checked with the JDK's XML signature validator
 * and with the applet's validarDocumentoXMLSignature.
 */
public class EInvoiceJobTest {

	/**
	 * One temporary folder is shared by every test in the class; JUnit creates it before the first
	 * test and deletes it after the last.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The root element is in the Facturae namespace but its children have no namespace, so the
	 * root is checked by local name only.
	 */
	private static final String FACTURA = "<fe:Facturae xmlns:fe=\"http://www.facturae.gob.es/formato/Versiones/Facturaev3_2_2.xml\">"
			+ "<FileHeader><SchemaVersion>3.2.2</SchemaVersion><Modality>I</Modality><InvoiceIssuerType>EM</InvoiceIssuerType>"
			+ "</FileHeader><Invoices><Invoice><InvoiceHeader><InvoiceNumber>1</InvoiceNumber></InvoiceHeader>"
			+ "<InvoiceTotals><InvoiceTotal>121.00</InvoiceTotal></InvoiceTotals></Invoice></Invoices></fe:Facturae>";

	@Test
	public void firmarDocumentoEFactura() throws Exception {
		AppletSession session = new AppletSession(tmp.newFolder());
		String signed = AppletSession.assertOk(session.applet.firmarDocumentoEFactura(
				AppletSession.b64(FACTURA.getBytes(StandardCharsets.UTF_8)), null, SignatureConstants.receiverRole));
		Document doc = XadesSigningJobTest.parse(AppletSession.unb64(signed));
		assertEquals("Facturae", doc.getDocumentElement().getLocalName());
		// A count of 1 means the invoice carries one enveloped signature and nothing else was
		// signed into it.
		assertEquals(1, XadesSigningJobTest.verifyAll(doc, session));

		assertEquals(SignatureConstants.policyOid, text(doc, "SigPolicyId", "Identifier"));
		assertEquals(SignatureConstants.policyHash, text(doc, "SigPolicyHash", "DigestValue"));
		assertEquals(SignatureConstants.receiverRole, text(doc, "ClaimedRoles", "ClaimedRole"));
		// Exactly one SigningTime is expected, in any namespace.
		assertEquals(1, doc.getElementsByTagNameNS("*", "SigningTime").getLength());

		String result = new String(AppletSession.unb64(AppletSession.assertOk(session.applet.validarDocumentoXMLSignature(signed))),
				StandardCharsets.UTF_8);
		// The report is passed as the assertion message so a failure shows what the validator
		// said.
		assertTrue(result, result.contains("VerificationStatus=\"OK\""));
	}

	/** Text of the first {@code child} inside the first {@code parent} (any namespace). */
	private static String text(Document doc, String parent, String child) {
		// The "*" namespace wildcard makes the lookup independent of the prefix the signature
		// uses; only the first matching parent is examined.
		NodeList p = doc.getElementsByTagNameNS("*", parent);
		// A missing element fails with a readable message here rather than a null pointer later.
		assertTrue("falta " + parent, p.getLength() > 0);
		NodeList c = ((Element) p.item(0)).getElementsByTagNameNS("*", child);
		assertTrue("falta " + child, c.getLength() > 0);
		return c.item(0).getTextContent().trim();
	}
}
