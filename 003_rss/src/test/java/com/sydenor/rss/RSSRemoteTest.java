/*
 * Starts a local RssServer with a test CA and two certificates for owner "ana", then drives one
 * RSSRemote client through every remote call in a single test method. The steps depend on their
 * order: the certificate count is 2 before the import and 3 after it, and the PIN 1234 works until
 * changePin replaces it with 4321. Signatures are checked with SHA256withRSA over the original
 * data, so the client sends the SHA-256 digest and the server's signature must verify against the
 * raw bytes. Failures are checked by error code: the server's codes for a wrong PIN and an unknown
 * owner, and the client's GENERAL_ERROR when nothing answers.
 */
package com.sydenor.rss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.rss.connection.RSSConnectionData;
import com.sydenor.rss.crypt.Protect;
import com.sydenor.rss.exception.RSSRemoteException;
import com.sydenor.rss.info.CertificateInfo;
import com.sydenor.rss.info.RSSChangePinInfo;
import com.sydenor.rss.info.RSSImportKeyStoreResponse;
import com.sydenor.rss.info.RSSPrepareCertInfoResult;
import com.sydenor.rss.info.RSSQueryCertificatesInfoResult;
import com.sydenor.rss.info.RSSRemoteMultiSignsInfo;
import com.sydenor.rss.info.RSSRemoteSignInfo;
import com.sydenor.rss.info.SfdaDataInfo;
import com.sydenor.rss.remote.operation.common.model.DataSigned;
import com.sydenor.rss.remote.operation.common.model.DataToSign;
import com.sydenor.rss.remote.operation.common.model.SfdaDataPrepareCertRequest;
import com.sydenor.rss.remote.operation.common.model.SfdaIdentifier;

import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.RssServer;
import stubs.TestPki;

/**
 * Job 20: the RSSRemote client calls (and protect) against the stand-in RSS server (stubs.RssServer) on localhost.
 */
public class RSSRemoteTest {

	private static RssServer server;
	/**
	 * Issues every user certificate in the test, including the one imported later.
	 */
	private static TestPki.Issued ca;
	private static TestPki.Issued ana;
	/**
	 * Second certificate of the same owner, the one the SFDA requirement is attached to.
	 */
	private static TestPki.Issued anaCard;
	/**
	 * Built only after start, because it takes the URL from server.getUrl().
	 */
	private static RSSConnectionData conn;

	@BeforeClass
	public static void startServer() throws Exception {
		ca = TestPki.createCa("CN=RSS Test CA,O=Stubs,C=ES");
		ana = TestPki.issueUser(ca, "CN=Ana,O=Stubs,C=ES", null, null);
		anaCard = TestPki.issueUser(ca, "CN=Ana tarjeta,O=Stubs,C=ES", null, null);
		server = new RssServer("app", "secret");
		// Added in this order, and the order matters: getInfo is expected to list ana first (PIN
		// 1234) and the card second (PIN 1111).
		server.addCertificate("ana", "1234", ana.key, ana.chain);
		server.addCertificate("ana", "1111", anaCard.key, anaCard.chain);
		// Ties a coordinate card to anaCard with the single coordinate B3, so prepareCert on that
		// certificate should ask for B3.
		server.requireSfda("ana", anaCard.cert, "card", "Tarjeta de coordenadas", Collections.singletonMap("B3", "417"));
		server.start(0);
		conn = new RSSConnectionData(server.getUrl(), "app", "secret", null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void clientCallsAgainstTheStandIn() throws Exception {
		RSSRemote rss = new RSSRemote();

		// getInfo (QueryCertificates)
		RSSQueryCertificatesInfoResult info = rss.getInfo(conn, "ana", null);
		assertEquals("ana", info.getId_owner());
		CertificateInfo[] certs = info.getCertificates();
		// Two, because the import further down has not run yet.
		assertEquals(2, certs.length);
		assertArrayEquals(ana.cert.getEncoded(), certs[0].getCertificateData().getContent());
		assertTrue(certs[0].isPin_required());
		assertTrue(certs[1].isSfda_required());

		// sign (RemoteSign): a PKCS#1 signature of the digest, verifiable with the certificate
		byte[] data = "hola".getBytes("UTF-8");
		// The digest is what the client sends. verifies() hashes data again itself, so this passes
		// only if the server signs the digest in the SHA256withRSA form.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
		RSSRemoteSignInfo signed = rss.sign(conn, "ana", digest, ana.cert, "SHA256", "1234", null, null);
		assertTrue(verifies(ana.cert, data, signed.getSign()));

		// multiSigns (RemoteMultiSigns)
		byte[] data2 = "adios".getBytes("UTF-8");
		List<DataToSign> list = new ArrayList<DataToSign>();
		// Reuses the digest of "hola", so signs.get(0) must verify against data.
		list.add(new DataToSign("IdData_0", digest));
		list.add(new DataToSign("IdData_1", MessageDigest.getInstance("SHA-256").digest(data2)));
		RSSRemoteMultiSignsInfo multi = rss.multiSigns(conn, "ana", list, ana.cert, "SHA256", "1234", null, null);
		List<DataSigned> signs = multi.getSignInfoList();
		assertEquals(2, signs.size());
		// The answers must come back in request order, with their identifiers kept.
		assertEquals("IdData_1", signs.get(1).getIdData());
		assertTrue(verifies(ana.cert, data, signs.get(0).getSign()));
		assertTrue(verifies(ana.cert, data2, signs.get(1).getSign()));

		// prepareCert (PrepareCert): the server names the coordinate it asks for
		List<SfdaDataPrepareCertRequest> sfda = new ArrayList<SfdaDataPrepareCertRequest>();
		sfda.add(new SfdaDataPrepareCertRequest(new SfdaIdentifier("card", "Tarjeta de coordenadas"), null));
		// Passes anaCard.cert because the SFDA was registered for that certificate, not for ana.
		RSSPrepareCertInfoResult prepared = rss.prepareCert(conn, "ana", anaCard.cert, sfda, null);
		SfdaDataInfo asked = prepared.getSfdaList().get(0);
		assertEquals("card", asked.getSfdaIdentifier().getIdSfda());
		// The requested coordinate comes back as a user parameter under SFDA_COORDINATE_PARAM.
		assertEquals("B3", asked.getDataPrepareOperation().getDataExchange().getParametersUser()
				.getProperty(RssServer.SFDA_COORDINATE_PARAM));

		// importKeyStore (ImportKeyStore): a PKCS#12 becomes the owner's third certificate
		TestPki.Issued imported = TestPki.issueUser(ca, "CN=Ana importada,O=Stubs,C=ES", null, null);
		// The PKCS#12 is built with the password "p12", the same string passed in the call.
		RSSImportKeyStoreResponse imp = rss.importKeyStore(conn, "ana", imported.toPkcs12("p12".toCharArray()), "PKCS12",
				"1", "p12", "9999", null);
		assertEquals("OK", imp.getResult());
		// A fresh getInfo now counts the imported certificate as well.
		assertEquals(3, rss.getInfo(conn, "ana", null).getCertificates().length);

		// changePin (ChangePin), then the old PIN is refused with the server's error code
		RSSChangePinInfo changed = rss.changePin(conn, "ana", ana.cert, "1234", "4321", null, null);
		assertEquals("OK", changed.getResult());
		try {
			// The old PIN 1234 must now be refused. The server's code is a string, so it is parsed
			// before comparing it with getCodeException().
			rss.sign(conn, "ana", digest, ana.cert, "SHA256", "1234", null, null);
			fail("wrong PIN accepted");
		} catch (RSSRemoteException e) {
			assertEquals(Integer.parseInt(RssServer.ERROR_PIN), e.getCodeException());
		}
		// The new PIN 4321 signs, and the signature still verifies with the same certificate.
		assertTrue(verifies(ana.cert, data, rss.sign(conn, "ana", digest, ana.cert, "SHA256", "4321", null, null).getSign()));

		// protect: a {...} value that Protect with the same seed reads back
		String protectedPin = rss.protect("4321", "semilla");
		// The output must start with '{' and must not contain the plain PIN.
		assertTrue(protectedPin.startsWith("{") && !protectedPin.contains("4321"));
		// Reading the value back needs the same seed.
		assertEquals("4321", new Protect("semilla").decipher(protectedPin));

		// an unknown owner is the server's error too
		try {
			rss.getInfo(conn, "nadie", null);
			fail("unknown owner answered");
		} catch (RSSRemoteException e) {
			assertEquals(Integer.parseInt(RssServer.ERROR_OWNER), e.getCodeException());
		}

		// no server there: the client's own general error
		try {
			// Port 1 on the loopback address, where no server is expected. The connection failure
			// must map to GENERAL_ERROR, not a server code.
			rss.getInfo(new RSSConnectionData("http://127.0.0.1:1/rss", "app", "secret", null), "ana", null);
			fail("no server answered");
		} catch (RSSRemoteException e) {
			assertEquals(RSSRemoteException.GENERAL_ERROR, e.getCodeException());
		}
	}

	/**
	 * Hashes data with SHA-256 and checks the RSA signature with the certificate's public key. It
	 * returns false on a mismatch instead of throwing.
	 */
	private static boolean verifies(X509Certificate cert, byte[] data, byte[] signature) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(cert.getPublicKey());
		s.update(data);
		return s.verify(signature);
	}
}
