/*
 * Drives each CAdES operation of the applet in turn, decodes every "000#" base64 answer and parses
 * it with BouncyCastle. Each signing step feeds the next: the attached and detached signatures are
 * cosigned and countersigned, and the cosigned one is countersigned again in sequence and then by
 * level. The recursive verify checks and counts every signature at every depth, so each expected
 * count shows how many signatures an operation added.
 */
package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Security;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 6: CAdES signing through the applet as CryptoBrowser starts it; every signature (and
 * countersignature) made is verified with BouncyCastle and must carry the signing certificate attribute.
 */
public class CadesJobTest {

	/**
	 * A signature passes if it carries either the v2 or the v1 signing certificate attribute.
	 */
	private static final DERObjectIdentifier SIGNING_CERT_V2 = PKCSObjectIdentifiers.id_aa_signingCertificateV2;
	private static final DERObjectIdentifier SIGNING_CERT = PKCSObjectIdentifiers.id_aa_signingCertificate;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Registers BouncyCastle once for the class, because verify names the "BC" provider.
	 */
	@BeforeClass
	public static void provider() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Each signer is verified against the single user certificate, since every signature here is
	 * the same user's. It adds one plus the count of its countersignatures; for example, a signer
	 * with two countersigners that have none of their own gives 3.
	 */
	private static int verify(Iterator signers, AppletSession s) throws Exception {
		int n = 0;
		while (signers.hasNext()) {
			SignerInformation si = (SignerInformation) signers.next();
			assertTrue("firma no válida", si.verify(s.user.cert, "BC"));
			assertTrue("sin signingCertificate", si.getSignedAttributes().get(SIGNING_CERT_V2) != null
					|| si.getSignedAttributes().get(SIGNING_CERT) != null);
			n += 1 + verify(si.getCounterSignatures().getSigners().iterator(), s);
		}
		return n;
	}

	/** Verifies every signature and countersignature; gives their number. */
	static int verifyAll(CMSSignedData cms, AppletSession s) throws Exception {
		return verify(cms.getSignerInfos().getSigners().iterator(), s);
	}

	@Test
	public void cades() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		SiavalCryptoApplet applet = s.applet;
		byte[] data = "Contenido firmado en CAdES".getBytes("UTF-8");

		byte[] attached = unb64(assertOk(applet.firmarDocumentoCAdES(b64(data), "false", "true", "")));
		CMSSignedData cms = new CMSSignedData(attached);
		assertArrayEquals(data, (byte[]) cms.getSignedContent().getContent());
		assertEquals(1, verifyAll(cms, s));

		byte[] detached = unb64(assertOk(applet.firmarDocumentoCAdES(b64(data), "true", "true", "")));
		// A detached signature holds no content, so the data must be supplied again to verify it.
		assertNull(new CMSSignedData(detached).getSignedContent());
		assertEquals(1, verifyAll(new CMSSignedData(new CMSProcessableByteArray(data), detached), s));

		// cosign
		byte[] cosigned = unb64(assertOk(applet.agregarFirmanteADocumentoCAdESAttached(b64(attached), "")));
		// Cosigning adds a second top-level SignerInfo alongside the first.
		assertEquals(2, new CMSSignedData(cosigned).getSignerInfos().size());
		assertEquals(2, verifyAll(new CMSSignedData(cosigned), s));
		byte[] cosignedDet = unb64(assertOk(applet.agregarFirmanteADocumentoCAdESDetached(b64(detached), b64(data), "true", "")));
		assertEquals(2, verifyAll(new CMSSignedData(new CMSProcessableByteArray(data), cosignedDet), s));

		// countersign all, the leaves, one level
		byte[] counter = unb64(assertOk(applet.firmarFirmasDocumentoCAdESAttached(b64(attached), "", "")));
		// Countersigning leaves a single top-level signer, and the added signature sits under it,
		// so verifyAll counts 2.
		assertEquals(1, new CMSSignedData(counter).getSignerInfos().size());
		assertEquals(2, verifyAll(new CMSSignedData(counter), s));
		byte[] counterDet = unb64(assertOk(applet.firmarFirmasDocumentoCAdESDetached(b64(detached), b64(data), "true", "", "")));
		assertEquals(2, verifyAll(new CMSSignedData(new CMSProcessableByteArray(data), counterDet), s));
		byte[] sequence = unb64(assertOk(applet.firmarSecuenciaFirmasDocumentoCAdES(b64(cosigned), "")));
		// The cosigned document has two top-level signers, and countersigning gives each one a
		// countersignature: 2 + 2 = 4.
		assertEquals(4, verifyAll(new CMSSignedData(sequence), s));
		byte[] level = unb64(assertOk(applet.firmarNivelFirmasDocumentoCAdES(b64(sequence), "", "1")));
		// The level operation adds two more signatures to the four in the sequence, which gives 6.
		assertEquals(6, verifyAll(new CMSSignedData(level), s));

		// identify
		String xml = assertOk(applet.identificarFirmasDocumentoCAdES(b64(level)));
		// Splitting on n occurrences gives n + 1 pieces, so one is subtracted to count the
		// SignatureInfo elements.
		assertEquals(xml, 6, xml.split("<SignatureInfo ").length - 1);
		assertTrue(xml, xml.contains("CN=" + AppletSession.USER_CN));

		// extract
		assertArrayEquals(data, unb64(assertOk(applet.extraerContenidoDocumentoCAdES(b64(level), "false"))));

		String bad = applet.firmarSecuenciaFirmasDocumentoCAdES(b64(data), "");
		// Raw data is not a CMS structure, so the answer is an error code: digits, '#', then a
		// message that may span lines, which (?s) allows.
		assertTrue(bad, !bad.startsWith("000#") && bad.matches("(?s)\\d+#.+"));
	}

	@Test
	public void description() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		assertEquals("true", s.applet.establecerPropiedadDescription("Contrato 42"));
		CMSSignedData cms = new CMSSignedData(unb64(assertOk(s.applet.firmarDocumentoCAdES(b64(new byte[] { 1 }), "false", "true", ""))));
		assertEquals(1, verifyAll(cms, s));
		SignerInformation si = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
		ASN1OctetString text = (ASN1OctetString) si.getSignedAttributes().get(new DERObjectIdentifier("2.5.4.13")).getAttrValues().getObjectAt(0);
		assertArrayEquals("Contrato 42".getBytes("UTF-8"), text.getOctets());
	}
}
