package com.sydenor.dsp.module.applet;

import static com.sydenor.dsp.module.applet.AppletSession.assertOk;
import static com.sydenor.dsp.module.applet.AppletSession.b64;
import static com.sydenor.dsp.module.applet.AppletSession.unb64;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Security;
import java.util.Iterator;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;

/**
 * Job 5: PKCS#7/CMS signing through the applet as CryptoBrowser starts it; every signature made is
 * verified with BouncyCastle.
 */
public class Pkcs7JobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void provider() {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/** Checks every signer (and countersigner) with the user's certificate; gives the number of signers. */
	static int verifyAll(CMSSignedData cms, AppletSession s) throws Exception {
		int n = 0;
		for (Iterator it = cms.getSignerInfos().getSigners().iterator(); it.hasNext();) {
			SignerInformation si = (SignerInformation) it.next();
			assertTrue("firma no válida", si.verify(s.user.cert, "BC"));
			for (Iterator c = si.getCounterSignatures().getSigners().iterator(); c.hasNext();) {
				assertTrue("contrafirma no válida", ((SignerInformation) c.next()).verify(s.user.cert, "BC"));
				n++;
			}
			n++;
		}
		return n;
	}

	/**
	 * A signature whose length field is longer than the array is refused by the array-size length
	 * limit (so no allocation of that length is tried) and ends as a CMSException.
	 */
	@Test
	public void firmaConLongitudCorruptaEsCmsException() {
		byte[] corrupt = { 0x30, (byte) 0x84, 0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xf0, 0x06, 0x03, 0x2a, (byte) 0x86, 0x48 };
		try {
			new CmsSignedData(corrupt);
			fail("leída una firma corrupta");
		} catch (CMSException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("out of bounds length"));
		}
	}

	@Test
	public void pkcs7() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		SiavalCryptoApplet applet = s.applet;
		byte[] data = "Contenido firmado en PKCS#7".getBytes("UTF-8");

		// attached
		byte[] attached = unb64(assertOk(applet.firmarDocumentoPKCS7(b64(data), "false")));
		CMSSignedData cms = new CMSSignedData(attached);
		assertArrayEquals(data, (byte[]) cms.getSignedContent().getContent());
		assertEquals(1, verifyAll(cms, s));

		// detached
		byte[] detached = unb64(assertOk(applet.firmarDocumentoPKCS7(b64(data), "true")));
		assertNull(new CMSSignedData(detached).getSignedContent());
		assertEquals(1, verifyAll(new CMSSignedData(new CMSProcessableByteArray(data), detached), s));

		// a second signer, attached and detached
		byte[] cosigned = unb64(assertOk(applet.agregarFirmanteADocumentoPKCS7Attached(b64(attached))));
		assertEquals(2, verifyAll(new CMSSignedData(cosigned), s));
		byte[] cosignedDet = unb64(assertOk(applet.agregarFirmanteADocumentoPKCS7Detached(b64(detached), b64(data))));
		assertEquals(2, verifyAll(new CMSSignedData(new CMSProcessableByteArray(data), cosignedDet), s));
		byte[] cosigned2 = unb64(assertOk(applet.agregarFirmanteADocumentoPKCS7(b64(attached))));
		assertEquals(2, verifyAll(new CMSSignedData(cosigned2), s));

		// countersign the leaves
		byte[] sequence = unb64(assertOk(applet.firmarSecuenciaFirmasDocumentoPKCS7(b64(cosigned), "")));
		CMSSignedData seq = new CMSSignedData(sequence);
		assertEquals(4, verifyAll(seq, s));

		// identify the signatures
		String xml = assertOk(applet.identificarFirmasDocumentoPKCS7(b64(sequence)));
		assertTrue(xml, xml.contains(AppletSession.USER_CN));

		// extract the content
		assertArrayEquals(data, unb64(assertOk(applet.extraerContenidoDocumentoPKCS7(b64(sequence), "false"))));
		assertArrayEquals(data, unb64(assertOk(applet.extraerContenidoDocumentoPKCS7(b64(cosigned), "true"))));

		// with verification, a signature whose content was changed gives an error, not the content
		byte[] changed = new String(attached, "ISO-8859-1").replace("Contenido firmado", "Contenido cambiad").getBytes("ISO-8859-1");
		String refused = applet.extraerContenidoDocumentoPKCS7(b64(changed), "true");
		assertTrue(refused, !refused.startsWith("000#") && refused.matches("(?s)\\d+#.+"));
		assertEquals("Contenido cambiad en PKCS#7", new String(unb64(assertOk(applet.extraerContenidoDocumentoPKCS7(b64(changed), "false"))), "UTF-8"));

		// not a PKCS#7
		String bad = applet.extraerContenidoDocumentoPKCS7(b64(data), "false");
		assertTrue(bad, !bad.startsWith("000#") && bad.matches("(?s)\\d+#.+"));
	}
}
