package com.sydenor.dsp.module.cryptobrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ExtensionClient;
import stubs.NssDb;
import stubs.TestPki;

/**
 * Job 23, through the host: CryptoBrowser started as the browser does with a Chrome user agent on
 * Linux loads crypto/libNss4JavaLinuxX64.so (the stand-in over libnss3) and signs with the key of
 * the user's NSS database, HOME/.pki/nssdb, made here with certutil/pk12util.
 */
public class NssHostJobTest {

	/**
	 * A Chrome user agent on Linux makes the host use the NSS library instead of other stores.
	 */
	private static final String CHROME_UA =
			"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * STUBS_CRYPTO overrides the build directory. If the library is not there, a path relative to
	 * the repository root is tried, so the test runs from either working directory.
	 */
	private static File nssLibrary() {
		String dir = System.getenv("STUBS_CRYPTO");
		File lib = new File(dir == null ? "../stubs/target/crypto" : dir, "libNss4JavaLinuxX64.so");
		return lib.isFile() ? lib : new File("stubs/target/crypto/libNss4JavaLinuxX64.so");
	}

	private static boolean hasCertutil() {
		try {
			// Any exit code counts; only a failure to start the process means certutil is missing.
			return new ProcessBuilder("certutil", "-H").redirectErrorStream(true).start().waitFor() >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	@Test(timeout = 180000)
	public void chromeHostSignsWithTheNssDatabaseKey() throws Exception {
		File lib = nssLibrary();
		// Missing prerequisites skip the test rather than fail it.
		Assume.assumeTrue("stand-in NSS library not built (Linux only)", lib.isFile());
		Assume.assumeTrue("certutil missing (libnss3-tools)", hasCertutil());

		TestPki.Issued ca = TestPki.createCa("CN=Nss Host CA,O=Stubs,C=ES");
		TestPki.Issued user = TestPki.issueUser(ca, "CN=Usuario NSS,O=Stubs,C=ES", null, null);
		// A second certificate is added without its key, to check that listing shows it but
		// signing refuses it.
		TestPki.Issued other = TestPki.issueUser(ca, "CN=Otro Sin Clave,O=Stubs,C=ES", null, null);
		File home = tmp.newFolder("home");
		NssDb db = NssDb.forChromeHome(home);
		db.importKey(user);
		db.addCertificate("otro", other.cert);

		// the browser's command, with the test's HOME and the library in <install>/crypto
		List<String> command = new ArrayList<String>(CryptoBrowserHostTest.hostCommand(tmp));
		// The install folder is the last argument of hostCommand, and the library must sit in its
		// crypto folder.
		File install = new File(command.get(command.size() - 1));
		Files.copy(lib.toPath(), new File(install, "crypto/libNss4JavaLinuxX64.so").toPath());
		// Index 1 is right after the java path and before the class name, so the value is taken as
		// a JVM option.
		command.add(1, "-Duser.home=" + home.getPath());
		// Prefixed only after the insert above; adding at 0 first would move index 1 onto HOME.
		// HOME serves the native library and user.home serves Java.
		command.addAll(0, Arrays.asList("env", "HOME=" + home.getPath()));
		ExtensionClient host = new ExtensionClient(command);
		// Shutdown runs in finally so the child exits even when an assertion fails; its exit code
		// is checked only after.
		int exit;
		try {
			CryptoBrowserHostTest.initialize(host, "userAgent", CHROME_UA);

			// both certificates are listed: the one with its key and the one without
			String listed = host.call("obtenerCertificadoDelAlmacen", "USER_CERTS", "Usuario NSS");
			assertEquals("000#" + b64(user.cert.getEncoded()), listed);
			listed = host.call("obtenerCertificadoDelAlmacen", "OTHER_CERTS", "Otro Sin Clave");
			assertEquals("000#" + b64(other.cert.getEncoded()), listed);

			byte[] data = "Documento firmado con NSS".getBytes(StandardCharsets.UTF_8);
			host.call("beginBatchMode");
			// the certificate without its key is refused for signing
			assertEquals("true", host.call("establecerPropiedad", "BATCH_CERTIFICATE", "Otro Sin Clave"));
			String refused = host.call("firmarDocumentoPKCS7", b64(data), "false");
			// 708: certificate not found (the batch certificate is looked for among those with a key)
			assertTrue(refused, refused.startsWith("000708#"));

			assertEquals("true", host.call("establecerPropiedad", "BATCH_CERTIFICATE", "Usuario NSS"));
			String signed = host.call("firmarDocumentoPKCS7", b64(data), "false");
			assertTrue(signed, signed.startsWith("000#"));
			CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(signed.substring(4)));
			assertArrayEquals(data, (byte[]) cms.getSignedContent().getContent());
			SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
			assertTrue(signer.verify(user.cert, "BC"));
		} finally {
			exit = host.shutdown();
		}
		assertEquals(0, exit);
	}
}
