package com.sydenor.dsp.module.cryptobrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ExtensionClient;
import stubs.TestPki;

/**
 * Job 1, host session: CryptoBrowser.main in a child JVM, started and driven as the browser does
 * (stubs.ExtensionClient). INITIALIZE creates java.applet.Applet: needs a display (Xvfb).
 */
public class CryptoBrowserHostTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The command the browser's manifest runs: java, the classpath, the install folder. */
	static List<String> hostCommand(TemporaryFolder tmp) throws Exception {
		// The host expects config/ for the validation file and crypto/ for native libraries. The
		// install path is the last argument, which NssHostJobTest relies on.
		File install = tmp.newFolder("install");
		new File(install, "config").mkdir();
		new File(install, "crypto").mkdir();
		Files.write(new File(install, "config/validacion.ini").toPath(), VALIDATION_INI.getBytes(StandardCharsets.UTF_8));
		// The child uses the same JVM and classpath as the test. java.io.tmpdir points into the
		// temporary folder, so the host's files are removed with it.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return Arrays.asList(java, "-Djava.io.tmpdir=" + tmp.getRoot(), "-cp", System.getProperty("java.class.path"),
				"com.sydenor.dsp.module.cryptobrowser.CryptoBrowser", install.getPath());
	}

	/** Validation config with no trusted CA: signatures are checked for integrity only. */
	static final String VALIDATION_INI = "[General]\nValidationLevel=IntegrityOnly\n";

	private ExtensionClient startHost() throws Exception {
		return new ExtensionClient(hostCommand(tmp));
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	/**
	 * properties are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
	 * LinkedHashMap keeps userAgent first; a later userAgent pair replaces its value but keeps its
	 * position.
	 */
	static void initialize(ExtensionClient host, String... properties) throws Exception {
		Map<String, String> init = new LinkedHashMap<String, String>();
		init.put("userAgent", "CryptoBrowserTest");
		for (int i = 0; i < properties.length; i += 2) {
			init.put(properties[i], properties[i + 1]);
		}
		// Any other reply fails here with the display hint, since a missing display is the usual
		// cause.
		assertEquals("INITIALIZE (needs a display, e.g. xvfb-run)", "000#7.0.6", host.initialize(init));
	}

	@Test(timeout = 60000)
	public void connectingTestAnswersHostUp() throws Exception {
		ExtensionClient host = startHost();
		assertEquals("HOST_UP", host.call("CONNECTING_TEST"));
		assertEquals(0, host.shutdown());
	}

	@Test(timeout = 180000)
	public void sessionSignsAndShutsDown() throws Exception {
		TestPki.Issued ca = TestPki.createCa("CN=Test CA");
		TestPki.Issued user = TestPki.issueUser(ca, "CN=Usuario Pruebas", null, null);
		ExtensionClient host = startHost();
		// validation config read from the default CODEBASE, <install>/config
		initialize(host, "verifConfigPath", "validacion.ini");
		// the function name comes back in the reply frame: non-ASCII must arrive whole
		assertEquals("953#No se ha podido procesar la petición. [funciónDesconocida]", host.call("funciónDesconocida"));
		// a static probe answers its boolean as text, and the host goes on
		assertEquals("false", host.call("isOSWindows"));

		// The user's PKCS#12 is sent Base64-encoded with its password. A reply starting with 000#
		// is the success form every call here checks for.
		String alias = host.call("adjuntarAlmacenCertificadosYClaves", b64(user.toPkcs12("secreto".toCharArray())),
				"secreto", "", "", "", "");
		assertTrue(alias, alias.startsWith("000#"));
		byte[] data = "Documento de prueba: señal".getBytes(StandardCharsets.UTF_8);
		String signed = host.call("firmarDocumentoCAdES", b64(data), "false", "false", b64(user.cert.getEncoded()));
		assertTrue(signed, signed.startsWith("000#"));
		// substring(4) drops the four-character 000# prefix, leaving the Base64 CMS.
		CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(signed.substring(4)));
		// The signature is attached, so the content comes back inside the CMS byte for byte,
		// including the UTF-8 ñ.
		assertArrayEquals(data, (byte[]) cms.getSignedContent().getContent());
		SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(user.cert, "BC"));

		assertEquals(0, host.shutdown());
	}

	@Test(timeout = 120000)
	public void badMessageAnswers941AndEnds() throws Exception {
		ExtensionClient host = startHost();
		initialize(host);
		// Unterminated JSON. The host answers once and must then exit on its own within 30
		// seconds.
		host.send("{esto no es un mensaje");
		assertEquals("941#No se ha podido procesar la petición. [MSG_PROCESS]", host.answer(null));
		assertTrue(host.getProcess().waitFor(30, TimeUnit.SECONDS));
	}
}
