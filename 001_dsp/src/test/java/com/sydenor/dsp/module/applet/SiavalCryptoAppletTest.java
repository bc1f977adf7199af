/*
 * Drives the applet through the AppletHost harness the way a browser plug-in would, with a Linux
 * browser user agent and a file: codebase built in a temporary folder. The @Before step skips both
 * tests unless the native NSS library has been built and a display exists. It then copies that
 * library and a small jar into the codebase and points user.home at a temporary home, which @After
 * restores. One test writes iniDownload.ini and a browser profile holding a user key, starts the
 * applet, checks what landed in ~/dsiglibs and signs through a page call. The other test omits the
 * ini and expects the start-up error dialog.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.AppletHost;
import stubs.NssDb;
import stubs.TestPki;

/**
 * Job P2: the applet started as a browser's Java plug-in starts it (stubs.AppletHost), with a
 * Firefox user agent on Linux. init() downloads what iniDownload.ini lists and the NSS library
 * (lib/libNss4JavaLinuxX64.sia, the stand-in built by stubs) from a file: codebase into
 * ~/dsiglibs and loads it; then a page's call signs with the key of the user's Firefox NSS database.
 * Needs a display (xvfb-run).
 */
public class SiavalCryptoAppletTest {

	/**
	 * Sent as the UserAgent applet parameter by host().
	 */
	private static final String FIREFOX = "Mozilla/5.0 (X11; Linux x86_64; rv:52.0) Gecko/20100101 Firefox/52.0";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private File codebase;
	private String oldHome;

	@Before
	public void codebase() throws Exception {
		// Relative path resolved against the working directory, so the tests expect to run from
		// the module directory that sits beside stubs.
		File lib = new File("../stubs/target/crypto/libNss4JavaLinuxX64.so");
		// Assume instead of assert: without the built library, or without a display, both tests
		// are skipped rather than failed.
		Assume.assumeTrue("stand-in NSS library not built (Linux only)", lib.isFile());
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		home = tmp.newFolder("home");
		codebase = tmp.newFolder("codebase");
		File libDir = new File(codebase, "lib");
		libDir.mkdirs();
		// The codebase serves the library under a .sia name. After init the first test expects
		// exactly one libNss4JavaLinuxX64_*.so in dsiglibs.
		Files.copy(lib.toPath(), new File(libDir, "libNss4JavaLinuxX64.sia").toPath());
		// One-entry jar that the ini lists as extra.jar, so its download can be checked by its
		// presence in dsiglibs.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(libDir, "extra.jar")))) {
			jar.putNextEntry(new ZipEntry("extra.txt"));
			jar.write("extra".getBytes("UTF-8"));
		}
		// Saved before redirecting so that dsiglibs and the browser profile live under the
		// temporary home. oldHome may be null, which restore() checks.
		oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
	}

	@After
	public void restore() {
		if (oldHome != null) {
			System.setProperty("user.home", oldHome);
		}
		System.clearProperty("user.Agent");
	}

	@Test
	public void initDownloadsAndLoadsTheLibrariesOfTheCodebase() throws Exception {
		try (OutputStream ini = new FileOutputStream(new File(codebase, "iniDownload.ini"))) {
			// java.version holds the running JVM's version, which getJavaVersion must return
			// later. extra.jar points at the jar made in codebase().
			ini.write(("java.version:" + System.getProperty("java.version") + "\nextra.jar:lib/extra.jar\n").getBytes("UTF-8"));
		}
		// the user's Firefox profile (in use: it has a lock) with a key in its NSS database
		TestPki.Issued user = TestPki.issueUser(TestPki.createCa("CN=Applet Test CA,O=Stubs,C=ES"),
				"CN=Applet Test User,O=Stubs,C=ES", null, null);
		File profiles = new File(home, ".mozilla/firefox");
		new NssDb(new File(profiles, "prueba.default"), null).importKey(user);
		// profiles.ini lists the single profile by relative path, so it resolves to prueba.default
		// under ~/.mozilla/firefox, where the NSS database with the key was written.
		Files.write(new File(profiles, "profiles.ini").toPath(),
				"[Profile0]\nName=default\nIsRelative=1\nPath=prueba.default\n".getBytes("UTF-8"));
		new File(profiles, "prueba.default/lock").createNewFile();
		AppletHost host = host();

		// null means start() closed no error dialog during init().
		assertNull(start(host));
		File dsiglibs = new File(home, "dsiglibs");
		assertTrue(new File(dsiglibs, "extra.jar").isFile());
		// The downloaded native library gets a suffix after an underscore. The filter counts such
		// files, and exactly one must exist.
		String[] natives = dsiglibs.list((dir, name) -> name.startsWith("libNss4JavaLinuxX64_") && name.endsWith(".so"));
		assertEquals(1, natives.length);
		// After a successful init the host was shown exactly one document: the javascript: URL
		// built from the FuncJS parameter.
		assertEquals(Collections.singletonList(new URL("javascript:appletCargado()")), host.getShownDocuments());
		assertEquals(System.getProperty("java.version"), host.call("getJavaVersion"));

		byte[] data = "documento de prueba".getBytes("UTF-8");
		// Arguments are the base64 data, the base64 DER certificate that selects the key, the
		// digest name and an empty last value. A success answer is "000#" followed by base64 of
		// the raw signature.
		String signed = (String) host.call("cifrarHash", Base64.getEncoder().encodeToString(data),
				Base64.getEncoder().encodeToString(user.cert.getEncoded()), "SHA-256", "");
		assertTrue(signed, signed.startsWith("000#"));
		// Checking the raw bytes with SHA256withRSA over the original data shows that cifrarHash
		// hashed with SHA-256 and signed with the key imported into the profile.
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(user.cert.getPublicKey());
		verifier.update(data);
		assertTrue(verifier.verify(Base64.getDecoder().decode(signed.substring(4))));
		host.stop();
	}

	@Test
	public void withoutIniDownloadTheAppletShowsItsErrorInsteadOfStarting() throws Exception {
		AppletHost host = host();

		// Without iniDownload.ini, init() fails and shows its error dialog, which start() closes
		// and returns.
		String error = start(host);
		assertNotNull(error);
		assertTrue(error, error.startsWith("Problema en la carga del Applet: Problema al inicializar entorno de ejecuci\u00f3n."));
		assertEquals(Collections.emptyList(), host.getShownDocuments());
		// File.list() returns null for a directory that does not exist, so this asserts that
		// dsiglibs was never created.
		assertNull(new File(home, "dsiglibs").list());
	}

	private AppletHost host() throws Exception {
		Properties params = new Properties();
		params.setProperty("UserAgent", FIREFOX);
		params.setProperty("FuncJS", "appletCargado()");
		return new AppletHost(codebase.toURI().toURL(), params);
	}

	/**
	 * Starts the applet as the plug-in does and, as its user would, closes each error message it
	 * shows; returns them ("title: message", one a line), or null if none was shown.
	 */
	private static String start(final AppletHost host) throws Exception {
		// One-slot array because the lambda cannot assign a local variable. It carries any
		// exception from the starter thread back to this thread.
		final Exception[] failure = new Exception[1];
		// host.start runs on its own thread because a modal dialog shown during init() blocks it.
		// This thread stays free to find and close such dialogs.
		Thread starter = new Thread(() -> {
			try {
				host.start(AppletHost.SIAVAL_APPLET);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		starter.start();
		StringBuilder shown = new StringBuilder();
		// Two-minute cap. fail() throws, which ends the loop and leaves the starter thread
		// running.
		long deadline = System.currentTimeMillis() + 120000;
		while (starter.isAlive()) {
			if (System.currentTimeMillis() > deadline) {
				fail("init() did not end; shown: " + shown);
			}
			// Waits at most 200 ms, then polls the open windows, so a dialog stays up for roughly
			// that long before it is closed.
			starter.join(200);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JDialog dialog = (JDialog) window;
					for (Component c : dialog.getContentPane().getComponents()) {
						if (c instanceof JOptionPane) {
							final JOptionPane pane = (JOptionPane) c;
							shown.append(dialog.getTitle()).append(": ").append(pane.getMessage()).append('\n');
							// Sets the value on the event thread, as a click on OK would. This
							// closes the dialog and lets the blocked starter thread go on.
							// invokeAndWait keeps that step finished before the next poll.
							SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
						}
					}
				}
			}
		}
		// Rethrown here so an exception from host.start fails the test with its own cause instead
		// of being lost on the other thread.
		if (failure[0] != null) {
			throw failure[0];
		}
		return shown.length() == 0 ? null : shown.toString();
	}
}
