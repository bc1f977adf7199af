/*
 * Checks that credentials from a PKCS#12 store sign a SHA-256 digest correctly, and that they
 * refuse to sign once the certificate or its private key usage period has expired. pkcs12 builds a
 * self-signed RSA certificate with chosen dates and an optional key usage period, and stores it as
 * PKCS#12 bytes. credentialOf opens those bytes with Pkcs12KeyStore and returns their single
 * credential. assertRefuses expects signBytes to throw CryptoException. BouncyCastle is registered
 * before the tests because the generators and the key store name the "BC" provider.
 */
package com.sydenor.dsp.module.motor.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Credenciales de un almacén PKCS#12: listado de certificados con clave,
 * firma de un resumen y rechazo de certificados o claves caducados.
 */
public class CredentialTest {

	/**
	 * One day in milliseconds; validity dates are placed as multiples of it around the current
	 * time.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private static final char[] PASSWORD = "1234".toCharArray();
	private static final byte[] DATA = "datos a firmar".getBytes();

	@BeforeClass
	public static void provider() {
		// Adds the provider only if absent, so it is not registered twice when another test
		// already did so.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * PKCS#12 con una clave RSA y su certificado autofirmado, válido entre las
	 * fechas dadas y, si keyNotAfter no es null, con periodo de uso de la clave
	 * privada hasta esa fecha.
	 */
	private static byte[] pkcs12(Date notBefore, Date notAfter, Date keyNotAfter) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		X500Principal name = new X500Principal("CN=Firmante de prueba, O=Pruebas, C=ES");
		// nanoTime gives each generated certificate its own serial within a run.
		certGen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		certGen.setIssuerDN(name);
		certGen.setSubjectDN(name);
		certGen.setNotBefore(notBefore);
		certGen.setNotAfter(notAfter);
		certGen.setPublicKey(keyPair.getPublic());
		certGen.setSignatureAlgorithm("SHA256WithRSAEncryption");
		// With keyNotAfter, adds the non-critical X.509 private key usage period extension. Its
		// value is a sequence of implicitly tagged GeneralizedTime values: [0] is the
		// certificate's notBefore and [1] is keyNotAfter.
		if (keyNotAfter != null) {
			ASN1EncodableVector period = new ASN1EncodableVector();
			period.add(new DERTaggedObject(false, 0, new DERGeneralizedTime(notBefore)));
			period.add(new DERTaggedObject(false, 1, new DERGeneralizedTime(keyNotAfter)));
			certGen.addExtension("2.5.29.16", false, new DERSequence(period));
		}
		X509Certificate certificate = certGen.generate(keyPair.getPrivate(), "BC");

		KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
		ks.load(null, null);
		ks.setKeyEntry("firmante", keyPair.getPrivate(), PASSWORD, new Certificate[] { certificate });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, PASSWORD);
		return out.toByteArray();
	}

	private static Credential credentialOf(byte[] p12) throws Exception {
		Pkcs12KeyStore store = new Pkcs12KeyStore(new ByteArrayInputStream(p12), PASSWORD);
		ExtendedCertificate[] certificates = store.listKeyCertificates();
		// Each store built here holds one key entry, so exactly one key certificate must be
		// listed, and it must report a private key.
		assertEquals(1, certificates.length);
		assertTrue(store.hasPrivateKey(certificates[0]));
		return store.getCredential(certificates[0]);
	}

	@Test
	public void pkcs12CredentialSignsDigest() throws Exception {
		Date now = new Date();
		// Valid from a day ago to a year ahead, with no key usage period, so signing must succeed.
		Credential credential = credentialOf(pkcs12(new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY),
				null));
		// The RFC1779 form keeps the comma-and-space separators used when the name was built, so
		// the strings compare equal.
		assertEquals("CN=Firmante de prueba, O=Pruebas, C=ES",
				credential.getCertificate().getSubjectX500Principal().getName(X500Principal.RFC1779));

		byte[] digest = MessageDigest.getInstance("SHA-256").digest(DATA);
		// signBytes is given a SHA-256 digest that was already computed, while the check below
		// hashes DATA itself under SHA256withRSA. The two agree only if signBytes signs the digest
		// as it is, tagged as SHA-256, without hashing it again.
		byte[] signature = credential.signBytes(digest, DigestAlgorithm.SHA256);

		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(credential.getCertificate().getPublicKey());
		verifier.update(DATA);
		assertTrue(verifier.verify(signature));
	}

	@Test
	public void expiredCertificateRefusesToSign() throws Exception {
		Date now = new Date();
		// The certificate window started 30 days ago and ended a day ago, so the certificate is
		// expired now.
		Credential credential = credentialOf(pkcs12(new Date(now.getTime() - 30 * DAY),
				new Date(now.getTime() - DAY), null));
		assertRefuses(credential);
	}

	@Test
	public void expiredPrivateKeyUsagePeriodRefusesToSign() throws Exception {
		Date now = new Date();
		// The certificate stays valid for a year, but the key usage period ended a day ago. The
		// refusal therefore has to come from the extension and not from the certificate dates.
		Credential credential = credentialOf(pkcs12(new Date(now.getTime() - 30 * DAY),
				new Date(now.getTime() + 365 * DAY), new Date(now.getTime() - DAY)));
		assertRefuses(credential);
	}

	/**
	 * fail throws AssertionError, which the CryptoException catch does not swallow, so a signature
	 * made with an expired credential fails the test.
	 */
	private static void assertRefuses(Credential credential) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(DATA);
		try {
			credential.signBytes(digest, DigestAlgorithm.SHA256);
			fail("La credencial caducada ha firmado");
		}
		catch (CryptoException e) {
			// rechazada
		}
	}
}
