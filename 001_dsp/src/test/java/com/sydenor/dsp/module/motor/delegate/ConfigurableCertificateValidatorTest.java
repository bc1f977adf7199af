/*
 * Each test builds a self-signed CA, a user key pair and an HTTP server on a free localhost port.
 * The server answers /crl with a freshly signed CRL and /ocsp with an OCSP response, both built
 * from the current revokedSerial. setUp writes the CA into a temporary JKS store, and validator()
 * writes an ini that points at that store and at the server, so setUp must run before any
 * certificate or validator is made. Tests change revokedSerial, or crlKeys, before validating, and
 * the next request to the server reflects the change. assertError searches the exceptions
 * collected in a CertificateVerificationInfo for an expected class and code.
 */
package com.sydenor.dsp.module.motor.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sydenor.dsp.base.crypt.PasswordProtector;
import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidator;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.info.CertificateVerificationInfo;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Validation of certificates against the trust configuration read from the verifConfigPath ini:
 * a CA from a JKS store with its CRL distribution point or its OCSP responder, both served on
 * localhost by the test.
 */
public class ConfigurableCertificateValidatorTest {

	/**
	 * Milliseconds in a day, 86,400,000; with DAY a long, products such as 365 * DAY are computed
	 * in long arithmetic.
	 */
	private static final long DAY = 24L * 3600L * 1000L;

	private KeyPair caKeys;
	/**
	 * Key that signs the served CRLs; setUp makes it the CA key, and one test replaces it with a
	 * separate CRL signer key.
	 */
	private KeyPair crlKeys;
	private X509Certificate ca;
	private KeyPair userKeys;
	private HttpServer server;
	private String baseUrl;
	private File storeFile;
	/**
	 * The CRL gets an entry only for a positive serial, and no certificate here has serial -1, so
	 * by default every certificate comes back not revoked.
	 */
	private BigInteger revokedSerial = BigInteger.valueOf(-1);

	@Before
	public void setUp() throws Exception {
		// The generators below ask for the provider by the name "BC", so it is registered once if
		// missing.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		caKeys = kpg.generateKeyPair();
		userKeys = kpg.generateKeyPair();
		crlKeys = caKeys;
		Date now = new Date();
		// The CA is valid from one day ago to 365 days ahead and signed with its own key; baseUrl
		// is still null here, so it gets no CRL distribution point.
		ca = certificate("CN=Test CA,O=Sydenor Test,C=ES", "CN=Test CA,O=Sydenor Test,C=ES", caKeys.getPublic(),
				caKeys, BigInteger.ONE, new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY), true);

		// Port 0 lets the system pick a free port, read back below to build baseUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/crl", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					// The CRL is rebuilt on every request, so a change to revokedSerial or crlKeys
					// is seen by the next fetch.
					reply(ex, "application/pkix-crl", crl());
				} catch (Exception e) {
					// handle declares no checked exceptions, so failures are wrapped.
					throw new RuntimeException(e);
				}
			}
		});
		server.createContext("/ocsp", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					// The whole request body is read as the DER OCSP request and answered for each
					// certificate it asks about.
					reply(ex, "application/ocsp-response", ocsp(readAll(ex.getRequestBody())));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		server.start();
		// Built from the bound port; every certificate made after this point carries a CRL
		// distribution point at baseUrl/crl.
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();

		KeyStore ks = KeyStore.getInstance("JKS");
		// Loading with null makes an empty store before the CA entry is added.
		ks.load(null, null);
		// The alias must match CertAlias=testca in the ini written by validator().
		ks.setCertificateEntry("testca", ca);
		storeFile = File.createTempFile("trust", ".jks");
		FileOutputStream fos = new FileOutputStream(storeFile);
		// This password must match the one validator() writes, either plain or in the protected
		// form.
		ks.store(fos, "secreto".toCharArray());
		fos.close();
	}

	@After
	public void tearDown() {
		server.stop(0);
		storeFile.delete();
	}

	@Test
	public void protectedStorePasswordIsRead() throws Exception {
		// The plain store password is encrypted by a PasswordProtector built on the store path,
		// and isProtected must recognize the result.
		String protectedPassword = new PasswordProtector(storeFile.getAbsolutePath()).encrypt("secreto");
		assertTrue(PasswordProtector.isProtected(protectedPassword));

		// HTTP revocation with an empty OCSP URL, so the CRL at baseUrl/crl is the revocation
		// source.
		ConfigurableCertificateValidator validator = validator(protectedPassword, "HTTP", "");
		ExtendedCertificate user = user(BigInteger.valueOf(10), new Date(), "CN=Usuario");

		// The store opened, so the CA of the configuration issues the user certificate
		assertEquals(ca.getSubjectX500Principal(), validator.getIssuer(user).getSubjectX500Principal());
		// The ini gives the CA one revocation section, and exactly one checker is expected for the
		// user certificate.
		assertEquals(1, validator.getRevocationCheckers(user).length);
	}

	@Test
	public void chainToConfiguredCaValidatesAndFailuresAreReported() throws Exception {
		// The CA's CRL at a fixed URL; the CA itself is checked against it too
		ConfigurableCertificateValidator validator = validator("secreto", "HTTP", "");

		// Trusted, in date, not revoked
		CertificateVerificationInfo good = validate(validator, user(BigInteger.valueOf(20), new Date(), "CN=Bueno"));
		// The collected error messages become the failure text, so a broken setup shows why
		// validation failed.
		assertTrue(describe(good), good.isValid());

		// Unknown issuer: code 2 of CertificateException
		KeyPair otherKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Date now = new Date();
		// Issued in the name of a CA not in the store and signed with a key unrelated to the CA,
		// so no configured issuer can be found for it.
		X509Certificate stranger = certificate("CN=Otra CA", "CN=Extranjero", userKeys.getPublic(), otherKeys,
				BigInteger.valueOf(21), new Date(now.getTime() - DAY), new Date(now.getTime() + DAY), false);
		assertError(validate(validator, ExtendedCertificate.from(stranger)), CertificateException.class, 2);

		// Expired: code 4 of CertificateException
		assertError(validate(validator, user(BigInteger.valueOf(22), new Date(now.getTime() - 10 * DAY), "CN=Caducado")),
				CertificateException.class, 4);

		// Revoked in the CRL
		revokedSerial = BigInteger.valueOf(23);
		// revokedSerial is set before the certificate exists, so the CRL fetched during validation
		// already lists serial 23.
		CertificateVerificationInfo revoked = validate(validator, user(revokedSerial, now, "CN=Revocado CRL"));
		// -1 accepts any code of the revocation exception.
		assertError(revoked, RevokedCertificateException.class, -1);
	}

	@Test
	public void revokedCertificateIsReportedByOcsp() throws Exception {
		// OCSP revocation with the responder at baseUrl/ocsp; the CRL URL is still written to the
		// ini.
		ConfigurableCertificateValidator validator = validator("secreto", "OCSP", baseUrl + "/ocsp");

		// Serial 30 differs from revokedSerial, so the responder answers good for it.
		CertificateVerificationInfo good = validate(validator, user(BigInteger.valueOf(30), new Date(), "CN=Bueno OCSP"));
		assertTrue(describe(good), good.isValid());

		revokedSerial = BigInteger.valueOf(31);
		assertError(validate(validator, user(revokedSerial, new Date(), "CN=Revocado OCSP")),
				RevokedCertificateException.class, -1);
	}

	@Test
	public void defaultResolverTakesCrlsSignedByItsSignerCertificates() throws Exception {
		// The CRL is signed by a CRL signer of the CA, given to the resolver as its signer
		// certificates; the trusted certificates are another list
		crlKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		Date now = new Date();
		// The CRL signer is issued in the CA's name and signed with the CA key, but holds crlKeys'
		// public key, valid one day either side of now.
		ExtendedCertificate crlSigner = ExtendedCertificate.from(certificate(ca.getSubjectX500Principal().getName(),
				"CN=Firmante CRL", crlKeys.getPublic(), caKeys, BigInteger.valueOf(41), new Date(now.getTime() - DAY),
				new Date(now.getTime() + DAY), false));
		DefaultCertificateResolver resolver = new DefaultCertificateResolver();
		resolver.setCaCertificates(new ExtendedCertificate[] { ExtendedCertificate.from(ca) });
		resolver.setSignerCertificates(new ExtendedCertificate[] { crlSigner });
		// An empty trusted list keeps the CA reachable only through the CA certificates given
		// above.
		resolver.setTrustedCertificates(new ExtendedCertificate[0]);
		revokedSerial = BigInteger.valueOf(40);
		ExtendedCertificate user = user(revokedSerial, now, "CN=Revocado resolvedor");
		// The checkers built from the ini for the user certificate become the resolver's
		// revocation records.
		resolver.setRevocationRecords(validator("secreto", "HTTP", "").getRevocationCheckers(user));

		// The revocation is only found if the resolver accepts the CRL signed with crlKeys through
		// crlSigner.
		assertError(CertificateValidator.validateCertificate(user, new CertificateSearchEngine(resolver),
				new RevocationDates(now)), RevokedCertificateException.class, -1);
	}

	// ---------------------------------------------------------------------------------------

	private ConfigurableCertificateValidator validator(String storePassword, String revocationType, String ocspUrl)
			throws Exception {
		// General names the JKS store, its type and password, and the trusted CA section; TestCA
		// maps alias testca to one revocation section, which gives the revocation type, the CRL
		// URL and the OCSP URL.
		String ini = "[General]\n"
				+ "ValidationLevel=AllValidations\n"
				+ "CertsStoreFile=" + storeFile.getAbsolutePath() + "\n"
				+ "CertsStoreType=JKS\n"
				+ "CertsStorePassword=" + storePassword + "\n"
				+ "TrustedCAs=TestCA\n"
				+ "TrustedAAs=\n"
				+ "TrustedTimeStampAlias=\n"
				+ "IgnoreSignPolicy=true\n"
				+ "\n"
				+ "[TestCA]\n"
				+ "CertAlias=testca\n"
				+ "ValidationLevel=AllValidations\n"
				+ "RevocationConfigs=TestCA_Revocation\n"
				+ "\n"
				+ "[TestCA_Revocation]\n"
				+ "RevocConfigType=" + revocationType + "\n"
				+ "HttpUrl=" + baseUrl + "/crl\n"
				+ "OCSPUrl=" + ocspUrl + "\n"
				+ "OCSPCertAlias=\n";
		return new ConfigurableCertificateValidator(new ByteArrayInputStream(StringEncoding.getBytes(ini)));
	}

	private static CertificateVerificationInfo validate(ConfigurableCertificateValidator validator,
			ExtendedCertificate certificate) throws Exception {
		// Revocation is judged at the current time.
		return CertificateValidator.validateCertificate(certificate, new CertificateSearchEngine(validator),
				new RevocationDates(new Date()));
	}

	private static String describe(CertificateVerificationInfo info) {
		StringBuffer sb = new StringBuffer();
		List exceptions = info.getExceptions();
		for (int i = 0; i < exceptions.size(); i++) {
			// Each collected exception is treated as a GenericException to obtain its display
			// message.
			sb.append(((GenericException) exceptions.get(i)).getDisplayMessage()).append("; ");
		}
		return sb.toString();
	}

	/**
	 * The validation failed with an exception of that class (and code, unless -1).
	 */
	private static void assertError(CertificateVerificationInfo info, Class type, int code) {
		// The result must be invalid before a matching exception is searched for.
		assertFalse(info.isValid());
		List exceptions = info.getExceptions();
		for (int i = 0; i < exceptions.size(); i++) {
			GenericException e = (GenericException) exceptions.get(i);
			// Example: a CertificateException with code 4 matches (CertificateException.class, 4)
			// and (CertificateException.class, -1) but not (CertificateException.class, 2).
			if (type.isInstance(e) && (code == -1 || e.getCode() == code)) {
				return;
			}
		}
		// The message lists every collected error, showing what failed instead.
		throw new AssertionError("No " + type.getName() + " " + code + " in: " + describe(info));
	}

	/**
	 * Validity runs from notAfterBase minus 30 days to notAfterBase plus one day: with now it is
	 * current, and with now minus 10 days it ends 9 days ago, so the certificate is expired.
	 */
	private ExtendedCertificate user(BigInteger serial, Date notAfterBase, String subject) throws Exception {
		X509Certificate cert = certificate(ca.getSubjectX500Principal().getName(), subject, userKeys.getPublic(),
				caKeys, serial, new Date(notAfterBase.getTime() - 30 * DAY), new Date(notAfterBase.getTime() + DAY),
				false);
		ExtendedCertificate ec = ExtendedCertificate.from(cert);
		// Fails early if the certificate could not be wrapped.
		assertNotNull(ec);
		return ec;
	}

	private X509Certificate certificate(String issuer, String subject, java.security.PublicKey key, KeyPair signer,
			BigInteger serial, Date notBefore, Date notAfter, boolean isCa) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(serial);
		gen.setIssuerDN(new X500Principal(issuer));
		gen.setSubjectDN(new X500Principal(subject));
		gen.setNotBefore(notBefore);
		gen.setNotAfter(notAfter);
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
		// Basic constraints are marked critical and record whether the certificate is a CA.
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(isCa));
		// Only end-entity certificates made after baseUrl is set get a distribution point at the
		// test server.
		if (!isCa && baseUrl != null) {
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, baseUrl + "/crl"));
			gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, names), null, null) }));
		}
		return gen.generate(signer.getPrivate(), "BC");
	}

	private byte[] crl() throws Exception {
		Date now = new Date();
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(ca.getSubjectX500Principal());
		// thisUpdate is one hour (3,600,000 ms) back and nextUpdate one day ahead, so the CRL is
		// current when fetched.
		gen.setThisUpdate(new Date(now.getTime() - 3600000L));
		gen.setNextUpdate(new Date(now.getTime() + DAY));
		gen.setSignatureAlgorithm("SHA1WithRSAEncryption");
		// Skips the entry while revokedSerial is the default -1.
		if (revokedSerial.signum() > 0) {
			gen.addCRLEntry(revokedSerial, new Date(now.getTime() - 3600000L), CRLReason.keyCompromise);
		}
		// The issuer is always the CA name, but the signature comes from crlKeys, which may be the
		// CA key or a separate signer key.
		return gen.generate(crlKeys.getPrivate(), "BC").getEncoded();
	}

	private byte[] ocsp(byte[] request) throws Exception {
		OCSPReq req = new OCSPReq(request);
		// The responder is identified by the CA public key, and the CA key signs the response
		// below.
		BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(caKeys.getPublic());
		Req[] list = req.getRequestList();
		for (int i = 0; i < list.length; i++) {
			CertificateID id = list[i].getCertID();
			if (id.getSerialNumber().equals(revokedSerial)) {
				gen.addResponse(id, new RevokedStatus(new Date(System.currentTimeMillis() - 3600000L),
						CRLReason.keyCompromise));
			} else {
				// A null status is reported as good.
				gen.addResponse(id, null);
			}
		}
		// A SUCCESSFUL response wraps the basic response, which is signed with the CA key and
		// includes the CA certificate.
		return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
				gen.generate("SHA1WITHRSA", caKeys.getPrivate(), new X509Certificate[] { ca }, new Date(), "BC"))
				.getEncoded();
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact body length is sent, so the client knows where the response ends.
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until read returns -1 at end of stream.
		while ((n = in.read(b)) > 0) {
			baos.write(b, 0, n);
		}
		return baos.toByteArray();
	}
}
