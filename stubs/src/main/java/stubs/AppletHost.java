/*
 * Test stand-in (not product code) for a browser's Java plug-in, which can't be had here: a plain
 * AppletStub/AppletContext (java.applet) that hosts an applet as the plug-in does. It gives the
 * applet its codebase (a URL, e.g. a file: folder; the document base is the same), its <param>s
 * from a properties file, and showDocument (recorded and printed, as "javascript:" URLs are run by
 * the page; like the plug-in it makes "javascript:" URLs known to java.net.URL). It starts the applet as the plug-in does (setStub, init, start), lets a caller
 * invoke the applet's public methods by name with String arguments as a page's JavaScript does,
 * and stops it (stop, destroy). The applet class is loaded by name from the classpath it runs with.
 * java.applet.Applet is an AWT Panel: it needs a display (e.g. xvfb-run).
 *
 * By hand: java stubs.AppletHost CODEBASE_DIR PARAMS.properties [APPLET_CLASS] < CALLS
 *   each line of CALLS is a call, "method<TAB>arg<TAB>arg..."; its result is printed.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@SuppressWarnings({ "deprecation", "removal" })
public class AppletHost implements AppletStub, AppletContext {

	public static final String SIAVAL_APPLET = "com.sydenor.dsp.module.applet.SiavalCryptoApplet";

	private final URL codeBase;
	private final Properties parameters;
	private final List<URL> shownDocuments = Collections.synchronizedList(new ArrayList<URL>());
	private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
	private Applet applet;
	private boolean active;

	public AppletHost(URL codeBase, Properties parameters) {
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	private static boolean javascriptUrls;

	/** Creates the applet, then setStub, init and start, as the plug-in does. Returns the applet. */
	public Applet start(String appletClass) throws Exception {
		knowJavascriptUrls();
		applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		applet.init();
		applet.start();
		active = true;
		return applet;
	}

	/**
	 * Calls the applet's public method of that name taking as many String arguments, as a page's
	 * JavaScript does.
	 */
	public Object call(String method, String... args) throws Exception {
		for (Method m : applet.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(method) && types.length == args.length
					&& Arrays.stream(types).allMatch(t -> t == String.class)) {
				try {
					return m.invoke(applet, (Object[]) args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(method + " with " + args.length + " String arguments");
	}

	/** "javascript:" URLs can be made (for showDocument) but not opened, as under the plug-in. */
	private static synchronized void knowJavascriptUrls() {
		if (!javascriptUrls) {
			URL.setURLStreamHandlerFactory(protocol -> !"javascript".equals(protocol) ? null : new URLStreamHandler() {
				protected URLConnection openConnection(URL url) throws IOException {
					throw new IOException("javascript: URLs are run by the page: " + url);
				}
			});
			javascriptUrls = true;
		}
	}

	/** The page is left: stop and destroy. */
	public void stop() {
		active = false;
		applet.stop();
		applet.destroy();
	}

	/** URLs the applet asked to show, in order. */
	public List<URL> getShownDocuments() {
		return new ArrayList<URL>(shownDocuments);
	}

	// AppletStub

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return parameters.getProperty(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return applet != null && name.equals(getParameter("name")) ? applet : null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(applet == null ? Collections.<Applet>emptyList() : Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		shownDocuments.add(url);
		System.out.println("showDocument: " + url);
	}

	// The target frame is ignored. The plug-in shows the URL in the named frame or window.
	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	// Printed to standard output. The plug-in shows it in the browser's status line.
	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) throws IOException {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return new ArrayList<String>(streams.keySet()).iterator();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("java stubs.AppletHost CODEBASE_DIR PARAMS.properties [APPLET_CLASS] < CALLS");
			System.exit(2);
		}
		Properties params = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			params.load(in);
		}
		AppletHost host = new AppletHost(new File(args[0]).getAbsoluteFile().toURI().toURL(), params);
		host.start(args.length > 2 ? args[2] : SIAVAL_APPLET);
		BufferedReader calls = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = calls.readLine()) != null;) {
			if (line.trim().length() > 0) {
				String[] parts = line.split("\t", -1);
				System.out.println(host.call(parts[0], Arrays.copyOfRange(parts, 1, parts.length)));
			}
		}
		host.stop();
		System.exit(0);
	}
}
