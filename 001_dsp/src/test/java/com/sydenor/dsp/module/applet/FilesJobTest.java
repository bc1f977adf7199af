/*
 * Drives the applet's file and environment calls in one test. readFileInText is checked in text
 * mode, in base64 mode and on a missing file. seleccionarFichero blocks while its dialog is open,
 * so it runs on its own thread; the test thread polls the open windows for the JFileChooser and
 * approves a file on the Event Dispatch Thread. The static probes are compared with JVM system
 * properties, the browser information with an AppletHost stub, and the log buffer with the length
 * it was asked for.
 */
package com.sydenor.dsp.module.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.AppletHost;

/**
 * Job 18: reading a file under the shipped file access policy, the file chooser, and the
 * environment probes.
 */
public class FilesJobTest {

	/**
	 * A fresh folder per test method; its root is the AppletSession's working folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesAndEnvironment() throws Exception {
		AppletSession s = new AppletSession(tmp.getRoot());
		final SiavalCryptoApplet applet = s.applet;

		// readFileInText: as text and as base64
		File text = tmp.newFile("nota.txt");
		// The accented characters mean text mode must decode UTF-8 for the answer to match.
		byte[] content = "línea uno\nlínea dos\n".getBytes("UTF-8");
		Files.write(text.toPath(), content);
		// A successful answer is "000#" followed by the payload.
		assertEquals("000#línea uno\nlínea dos\n", applet.readFileInText(text.getPath(), "false"));
		assertEquals("000#" + AppletSession.b64(content), applet.readFileInText(text.getPath(), "true"));
		String missing = applet.readFileInText(new File(tmp.getRoot(), "no-existe.txt").getPath(), "false");
		// The error answer must not start with the success prefix and must name the missing file
		// somewhere after its first character.
		assertTrue(missing, !missing.startsWith("000#") && missing.indexOf("no-existe.txt") > 0);

		// seleccionarFichero: the Swing chooser, answered as a user would
		final File chosen = tmp.newFile("elegido.xml");
		final String[] selected = new String[1];
		// The chooser call does not return until the dialog closes, so it cannot run on the test
		// thread that has to answer it.
		Thread call = new Thread() {
			public void run() {
				selected[0] = applet.seleccionarFichero("Elegir fichero", "Ficheros XML", "*.xml", tmp.getRoot().getPath());
			}
		};
		// Daemon, so a dialog left open by a failed assertion does not keep the JVM alive.
		call.setDaemon(true);
		call.start();
		JFileChooser chooser = null;
		// Polls up to 100 times at 100 ms, about ten seconds, stopping at the first showing window
		// that contains a JFileChooser.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (chooser == null && w.isShowing()) {
					chooser = findChooser(w);
				}
			}
		}
		final JFileChooser fc = chooser;
		// Swing components are touched only on the Event Dispatch Thread; an assertion failure
		// inside reaches the test wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				assertEquals("Elegir fichero", fc.getDialogTitle());
				// The "*.xml" filter given to the applet must accept elegido.xml.
				assertTrue(fc.getFileFilter().accept(chosen));
				fc.setSelectedFile(chosen);
				// Approving closes the dialog as a user's click would, which lets the blocked call
				// return.
				fc.approveSelection();
			}
		});
		// join also makes the write to selected[0] visible to this thread.
		call.join(10000);
		assertEquals("000#" + chosen.getAbsolutePath(), selected[0]);

		// Static probes
		assertEquals(System.getProperty("java.version"), SiavalCryptoApplet.getJavaVersion());
		assertEquals(System.getProperty("os.name").startsWith("Windows"), SiavalCryptoApplet.isOSWindows());
		// Outside a browser no plugin is detected, so the plugin version is null.
		assertFalse(SiavalCryptoApplet.isJavaPlugin());
		assertEquals(null, SiavalCryptoApplet.getJavaPluginVersion());
		assertFalse(SiavalCryptoApplet.isMsJVM());

		// The browser is named after the applet context its host gives it
		AppletHost host = new AppletHost(tmp.getRoot().toURI().toURL(), new Properties());
		applet.setStub(host);
		assertEquals(host.toString(), applet.getBrowserInformation());

		// The recent log buffer: at most the characters asked for
		assertTrue(applet.getBufferLog("20").length() <= 20);
		// An empty argument must give at least as much log as the 20-character limit.
		assertTrue(applet.getBufferLog("").length() >= applet.getBufferLog("20").length());
	}

	/**
	 * Depth-first search of the component tree; it returns the first JFileChooser found, or null
	 * if there is none.
	 */
	private static JFileChooser findChooser(Container c) {
		if (c instanceof JFileChooser) {
			return (JFileChooser) c;
		}
		for (Component child : c.getComponents()) {
			if (child instanceof Container) {
				JFileChooser found = findChooser((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
