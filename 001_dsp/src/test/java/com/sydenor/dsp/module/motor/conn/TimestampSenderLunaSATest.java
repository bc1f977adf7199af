/*
 * Runs a full timestamp exchange over mutual TLS, where the client key lives in a PKCS#11 token
 * created with softhsm2-util. The test makes a token and has keytool generate an RSA key and a
 * self-signed certificate in it. It then opens the slot through LunaSAStore to get a Credential,
 * and serves a TsaServer over HTTPS that accepts only that certificate from clients.
 * RemoteResourceDownloader must fail without the credential and get a granted response with it.
 * The fields label, slot and server let tearDown stop the server, clear the properties and delete
 * the token. The test is skipped when the library or the tool is missing.
 */
package com.sydenor.dsp.module.motor.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import com.sydenor.dsp.module.lunasa.cache.LunaSAAccess;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.LunaSAStore;
import com.sydenor.dsp.module.motor.exception.ConnectionException;

import stubs.TestPki;
import stubs.TsaServer;

/**
 * Job 24: a timestamp request sent over TLS with client authentication by a key held in a LunaSA
 * partition (LunaSAStore, TimestampSender). The partition is a SoftHSM2 token reached through the
 * JDK's SunPKCS11; the stand-in TSA is served over HTTPS and requires a client certificate.
 * SoftHSM2 reads its configuration from SOFTHSM2_CONF (default /etc/softhsm/softhsm2.conf).
 */
public class TimestampSenderLunaSATest {

	/**
	 * Candidate locations of the token library; the first path that exists as a regular file is
	 * used.
	 */
	private static final String[] LIBRARIES = { "/usr/lib/softhsm/libsofthsm2.so",
			"/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so", "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so" };
	private static final String PIN = "1234";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String label;
	private String slot;
	private HttpsServer server;

	@Test
	public void timestampOverTlsNeedsThePartitionKey() throws Exception {
		String library = null;
		// The loop condition checks library == null, so the search stops at the first hit.
		for (int i = 0; i < LIBRARIES.length && library == null; i++) {
			if (new File(LIBRARIES[i]).isFile()) {
				library = LIBRARIES[i];
			}
		}
		// Machines without the library skip the test rather than fail it.
		Assume.assumeTrue("softhsm2 not installed", library != null);

		// the partition: a SoftHSM2 token with a key generated in it and its certificate
		String name = "luna" + System.nanoTime() % 1000000;
		String out = null;
		try {
			out = run("softhsm2-util", "--init-token", "--free", "--label", name, "--so-pin", "12345678", "--pin", PIN);
		} catch (IOException e) {
			// An IOException from starting the process means the tool could not be run, so the
			// test is skipped.
			Assume.assumeNoException("softhsm2-util not installed", e);
		}
		// The tool's output names the slot the new token was given. If that text is missing, no
		// usable token exists and the test is skipped.
		Matcher m = Pattern.compile("reassigned to slot (\\d+)").matcher(out);
		Assume.assumeTrue("softhsm2-util could not make a token: " + out, m.find());
		// label and slot are set only after the token is known to exist, so tearDown deletes a
		// token only when one was made.
		label = name;
		slot = m.group(1);
		File cfg = tmp.newFile("p11.cfg");
		// SunPKCS11 configuration that lets keytool reach the library at the parsed slot.
		write(cfg, ("name=keytool\nlibrary=" + library + "\nslot=" + slot + "\n").getBytes("UTF-8"));
		// keytool from the running JDK writes the key pair and a self-signed certificate into the
		// token, logging in with the user PIN. That one entry is what listKeyCertificates must
		// find below.
		run(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keystore", "NONE",
				"-storetype", "PKCS11", "-providerclass", "sun.security.pkcs11.SunPKCS11", "-providerarg", cfg.getPath(),
				"-storepass", PIN, "-alias", "tsaclient", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=LunaSA client,O=Stubs,C=ES");

		// These properties name the library and slot for LunaSAAccess. They are set before
		// LunaSAStore is constructed and cleared in tearDown, so later tests in the same JVM do
		// not inherit them.
		System.setProperty(LunaSAAccess.LIBRARY_PROPERTY, library);
		System.setProperty(LunaSAAccess.SLOTS_PROPERTY, slot);
		LunaSAStore store = new LunaSAStore(Integer.parseInt(slot), PIN.toCharArray()) {
		};
		ExtendedCertificate[] keyCerts = store.listKeyCertificates();
		assertEquals(1, keyCerts.length);
		Credential credential = store.getCredential(keyCerts[0]);
		assertNotNull(credential);

		// the TSA over HTTPS, requiring a client certificate: it trusts only the partition's one
		TestPki.Issued ca = TestPki.createCa("CN=Luna Test CA,O=Stubs,C=ES");
		// The CN=localhost name matches the host in the returned URL, so a client that checks host
		// names can accept the server.
		TestPki.Issued tls = TestPki.issue(ca, "CN=localhost,O=Stubs,C=ES", KeyUsage.digitalSignature
				| KeyUsage.keyEncipherment, KeyPurposeId.id_kp_serverAuth, null, null);
		TestPki.Issued tsa = TestPki.issueTsa(ca, "CN=Luna Test TSA,O=Stubs,C=ES");
		String url = startTls(new TsaServer(tsa.key, tsa.chain), tls, keyCerts[0]);
		trustForClients(ca);

		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		// Asks the TSA to include its certificate in the response.
		generator.setCertReq(true);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("documento".getBytes("UTF-8"));
		// The nanoTime nonce lets validate confirm that the response answers this particular
		// request.
		TimeStampRequest request = generator.generate(TSPAlgorithms.SHA256, hash, BigInteger.valueOf(System.nanoTime()));

		// With a null credential the handshake lacks a client certificate, so ConnectionException
		// is required. fail throws AssertionError, which this catch does not swallow.
		try {
			RemoteResourceDownloader.requestTimestampWithCredential(request.getEncoded(), url, null, new Integer(20000));
			fail("the TSA took a request without client certificate");
		} catch (ConnectionException expected) {
		}

		byte[] answer = RemoteResourceDownloader.requestTimestampWithCredential(request.getEncoded(), url, credential,
				new Integer(20000));
		TimeStampResponse response = new TimeStampResponse(answer);
		// validate compares the response with the request (imprint, nonce and requested
		// certificate) and throws on any mismatch.
		response.validate(request);
		assertEquals(PKIStatus.GRANTED, response.getStatus());
	}

	@After
	public void tearDown() throws Exception {
		// server is null when the test was skipped before startTls ran.
		if (server != null) {
			server.stop(0);
		}
		// Clears the process-wide trust store properties that trustForClients set, so other tests
		// use the default trust store again.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		System.clearProperty("javax.net.ssl.trustStoreType");
		System.clearProperty(LunaSAAccess.LIBRARY_PROPERTY);
		System.clearProperty(LunaSAAccess.SLOTS_PROPERTY);
		if (label != null) {
			// Runs only when a token was created. The provider registered for the slot is removed
			// before the token itself is deleted.
			Security.removeProvider("SunPKCS11-LunaSA-" + slot);
			run("softhsm2-util", "--delete-token", "--token", label);
		}
	}

	/** Serves the stand-in TSA on https://localhost:PORT/tsa, requiring a client certificate. */
	private String startTls(TsaServer tsa, TestPki.Issued tls, ExtendedCertificate client) throws Exception {
		// Server identity: the CA-issued localhost key and chain, kept under the test PIN in an
		// in-memory PKCS#12.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("tls", tls.key, PIN.toCharArray(), tls.chain);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PIN.toCharArray());
		// The server's trust store holds only the partition's certificate, so a client presenting
		// any other certificate, or none, fails the handshake.
		KeyStore clients = KeyStore.getInstance("PKCS12");
		clients.load(null, null);
		clients.setCertificateEntry("client", client);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(clients);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		// Port 0 binds any free port on the loopback address; the URL is built from the port
		// actually bound.
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context) {
			// Applied to each HTTPS connection. setNeedClientAuth(true) makes the handshake fail
			// when the client sends no certificate, rather than merely asking for one.
			public void configure(HttpsParameters params) {
				SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
				ssl.setNeedClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		server.createContext(TsaServer.PATH, tsa);
		server.start();
		return "https://localhost:" + server.getAddress().getPort() + TsaServer.PATH;
	}

	/** The client side trusts the platform's trust store: point it at the test CA. */
	private void trustForClients(TestPki.Issued ca) throws Exception {
		// The client's trust comes from the javax.net.ssl.trustStore properties. The CA is
		// therefore written to a PKCS#12 file in the temporary folder, and the properties are
		// pointed at that file.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ca", ca.cert);
		File file = tmp.newFile("trust.p12");
		FileOutputStream os = new FileOutputStream(file);
		try {
			trust.store(os, PIN.toCharArray());
		} finally {
			os.close();
		}
		System.setProperty("javax.net.ssl.trustStore", file.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PIN);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/**
	 * Runs a command with stderr merged into stdout and returns all of its output as UTF-8 text.
	 * The output is drained before waitFor, so a chatty process cannot stall on a full pipe.
	 * Callers judge success from the text, as the token setup does with its slot match.
	 */
	private static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		p.waitFor();
		return out.toString("UTF-8");
	}

	/**
	 * Writes data to the file and closes the stream even when the write throws.
	 */
	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}
}
