/*
 * Starts a TsaServer whose key and chain come from a TSA certificate issued by the session's CA.
 * The applet then adds signature timestamps to XAdES, PKCS#7 and CAdES signatures, both while
 * signing and on signatures made earlier. checkCms and checkXml find the timestamp token in each
 * result and pass it to checkToken along with the bytes that were stamped. checkToken validates
 * the token against the TSA certificate and compares its message imprint. tsaId is set in the test
 * before any check runs, because checkToken reads it. The TSA is stopped in finally even when an
 * assertion fails.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.c14n.Canonicalizer;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.TestPki;
import stubs.TsaServer;

/** Job 10: timestamps through a TSA (stubs.TsaServer) on XAdES, PKCS#7 and CAdES signatures made by the applet. */
public class TimestampJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestPki.Issued tsaId;

	@Test
	public void timestampsXmlPkcs7AndCades() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		tsaId = TestPki.issueTsa(s.ca, "CN=Test TSA,O=Security,C=ES");
		TsaServer tsa = new TsaServer(tsaId.key, tsaId.chain);
		tsa.start(0);
		try {
			// Every applet call below gets this address, read after the server has started.
			String url = tsa.getUrl();
			byte[] data = "Contenido a sellar".getBytes("UTF-8");

			// XAdES: firma y sello de tiempo sobre SignatureValue (XAdES-T)
			String xml = assertOk(s.applet.firmarDocumentoXML(b64("<doc><a>1</a></doc>".getBytes("UTF-8")), null, null, "test"));
			// The signed XML goes back in as base64, and the stamped document comes out as base64.
			checkXml(unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoXML(xml, url))));

			// PKCS#7: firma + sello, y sello sobre una firma ya hecha
			checkCms(s, unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoPKCS7EnBase64(b64(data), url, "false", "true"))), null);
			checkCms(s, unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoPKCS7EnBase64(b64(data), url, "true", "true"))), data);
			String pkcs7 = assertOk(s.applet.firmarDocumentoPKCS7(b64(data), "false"));
			// Second path: stamping a PKCS#7 signature already made by firmarDocumentoPKCS7,
			// rather than signing and stamping in one call.
			checkCms(s, unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoPKCS7FirmadoEnBase64(pkcs7, url))), null);

			// CAdES: firma + sello, y sello sobre una firma ya hecha
			checkCms(s, unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoCAdESEnBase64(b64(data), url, null, "true"))), null);
			String cades = assertOk(s.applet.firmarDocumentoCAdES(b64(data), "false", "true", null));
			checkCms(s, unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoCAdESFirmadoEnBase64(cades, url, "false"))), null);

			// CAdES contrafirmado: con "false" se sellan la firma y también su contrafirma
			String counter = assertOk(s.applet.firmarFirmasDocumentoCAdESAttached(cades, "", ""));
			// checkCms covers the top-level signer. The lines after it take its first
			// counter-signature and check that it carries its own token over its own signature
			// value.
			byte[] stamped = unb64(assertOk(s.applet.adjuntarSelladoDeTiempoDocumentoCAdESFirmadoEnBase64(counter, url, "false")));
			checkCms(s, stamped, null);
			SignerInformation top = (SignerInformation) new CMSSignedData(stamped).getSignerInfos().getSigners().iterator().next();
			SignerInformation cs = (SignerInformation) top.getCounterSignatures().getSigners().iterator().next();
			assertTrue(cs.verify(s.user.cert, "BC"));
			// If the counter-signature has no unsigned attributes, cst stays null and the
			// assertion fails with a message instead of a NullPointerException.
			Attribute cst = cs.getUnsignedAttributes() == null ? null : cs.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
			assertTrue("contrafirma sin sello de tiempo", cst != null);
			checkToken(new TimeStampToken(new CMSSignedData(cst.getAttrValues().getObjectAt(0).getDERObject().getEncoded())), cs.getSignature());

			// Sin TSA alcanzable: error
			assertFalse(s.applet.adjuntarSelladoDeTiempoDocumentoPKCS7FirmadoEnBase64(pkcs7, "http://127.0.0.1:1/tsa").startsWith("000#"));
		} finally {
			tsa.stop();
		}
	}

	/** The signer verifies and carries a TSA token over its signature value. */
	private void checkCms(AppletSession s, byte[] cms, byte[] detached) throws Exception {
		// A null detached value means the content is encapsulated. Otherwise the given bytes are
		// supplied as the signed content.
		CMSSignedData sd = detached == null ? new CMSSignedData(cms) : new CMSSignedData(new CMSProcessableByteArray(detached), cms);
		Collection signers = sd.getSignerInfos().getSigners();
		assertEquals(1, signers.size());
		SignerInformation si = (SignerInformation) signers.iterator().next();
		assertTrue(si.verify(s.user.cert, "BC"));
		assertTrue("sin atributos no firmados", si.getUnsignedAttributes() != null);
		Attribute tst = si.getUnsignedAttributes().get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		assertTrue("sin sello de tiempo", tst != null);
		// The token is the first value of the signatureTimeStampToken attribute. It is re-encoded
		// and parsed as a CMS SignedData.
		TimeStampToken token = new TimeStampToken(new CMSSignedData(tst.getAttrValues().getObjectAt(0).getDERObject().getEncoded()));
		// A signature timestamp stamps the signer's signature value, so those octets are the bytes
		// whose digest the token must hold.
		checkToken(token, si.getSignature());
	}

	private void checkXml(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		// Matched in any namespace. Exactly one SignatureTimeStamp must exist, so a doubled stamp
		// fails here.
		NodeList sts = doc.getElementsByTagNameNS("*", "SignatureTimeStamp");
		assertEquals(1, sts.getLength());
		Element st = (Element) sts.item(0);
		// Inclusive C14N without comments is used when the timestamp names no
		// CanonicalizationMethod. Otherwise its Algorithm attribute wins.
		String c14n = Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS;
		NodeList cm = st.getElementsByTagNameNS("*", "CanonicalizationMethod");
		if (cm.getLength() > 0) {
			c14n = ((Element) cm.item(0)).getAttribute("Algorithm");
		}
		Element enc = (Element) st.getElementsByTagNameNS("*", "EncapsulatedTimeStamp").item(0);
		// Whitespace is stripped because base64 text inside XML may be wrapped over lines.
		TimeStampToken token = new TimeStampToken(new CMSSignedData(unb64(enc.getTextContent().replaceAll("\\s", ""))));
		Element sv = (Element) doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignatureValue").item(0);
		// The imprint is recomputed over the canonicalized first ds:SignatureValue element, not
		// over its decoded value.
		checkToken(token, Canonicalizer.getInstance(c14n).canonicalizeSubtree(sv));
	}

	/** Token signed by the TSA, imprint = digest of the stamped bytes. */
	private void checkToken(TimeStampToken token, byte[] stamped) throws Exception {
		// Throws if the token was not signed by the TSA certificate, which fails the test.
		token.validate(tsaId.cert, "BC");
		// The digest algorithm comes from the token's own imprint OID, so the check holds whatever
		// hash the TSA used.
		MessageDigest md = MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID(), "BC");
		assertTrue("huella del sello", Arrays.equals(md.digest(stamped), token.getTimeStampInfo().getMessageImprintDigest()));
	}
}
