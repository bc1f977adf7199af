/*
 * Part of the test stand-ins (not product code): makes a throw-away test PKI (CA, end-entity,
 * TSA and OCSP signer certificates) with BouncyCastle 1.45's X509V3CertificateGenerator, and
 * reads/writes the PKCS#12 files the stand-in servers are started with. There is no real CA here.
 *
 * By hand: java stubs.TestPki DIR PASSWORD [OCSP_URL CRL_URL]
 *   writes DIR/ca.p12, DIR/tsa.p12, DIR/user.p12 and DIR/ca.cer.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

public final class TestPki {

	public static final String SIG_ALG = "SHA256WithRSAEncryption";
	private static final long DAY = 24L * 3600 * 1000;
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private TestPki() {
	}

	/** A key with its certificate chain (chain[0] is the certificate). */
	public static final class Issued {
		public final PrivateKey key;
		public final X509Certificate cert;
		public final X509Certificate[] chain;

		public Issued(PrivateKey key, X509Certificate[] chain) {
			this.key = key;
			this.cert = chain[0];
			this.chain = chain;
		}

		/** PKCS#12 (BC's format: 3DES/SHA-1, readable by old and new readers), alias "1". */
		public byte[] toPkcs12(char[] password) throws Exception {
			KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
			ks.load(null, null);
			ks.setKeyEntry("1", key, password, chain);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out, password);
			return out.toByteArray();
		}

		public void writePkcs12(File file, char[] password) throws Exception {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(toPkcs12(password));
			} finally {
				out.close();
			}
		}
	}

	/** Self-signed CA (basicConstraints CA, keyCertSign + cRLSign), valid 10 years. */
	public static Issued createCa(String dn) throws Exception {
		KeyPair kp = newKeyPair();
		X509V3CertificateGenerator gen = generator(new X500Principal(dn), new X500Principal(dn), kp, 3650);
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
		return new Issued(kp.getPrivate(), new X509Certificate[] { gen.generate(kp.getPrivate(), "BC") });
	}

	/** Signing end-entity certificate; ocspUrl/crlUrl go into AIA/CRL DP when not null. */
	public static Issued issueUser(Issued ca, String dn, String ocspUrl, String crlUrl) throws Exception {
		return issue(ca, dn, KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment
				| KeyUsage.dataEncipherment, null, ocspUrl, crlUrl);
	}

	/** TSA certificate: critical extendedKeyUsage id-kp-timeStamping only. */
	public static Issued issueTsa(Issued ca, String dn) throws Exception {
		return issue(ca, dn, KeyUsage.digitalSignature | KeyUsage.nonRepudiation, KeyPurposeId.id_kp_timeStamping, null, null);
	}

	/** Delegated OCSP responder: id-kp-OCSPSigning and id-pkix-ocsp-nocheck. */
	public static Issued issueOcspSigner(Issued ca, String dn) throws Exception {
		return issue(ca, dn, KeyUsage.digitalSignature, KeyPurposeId.id_kp_OCSPSigning, null, null);
	}

	/** Any end-entity certificate signed by ca; eku (critical) and the URLs may be null. */
	public static Issued issue(Issued ca, String dn, int keyUsage, KeyPurposeId eku, String ocspUrl, String crlUrl)
			throws Exception {
		KeyPair kp = newKeyPair();
		X509V3CertificateGenerator gen = generator(ca.cert.getSubjectX500Principal(), new X500Principal(dn), kp, 365);
		gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(ca.cert));
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(false));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
		if (eku != null) {
			gen.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(eku));
			if (KeyPurposeId.id_kp_OCSPSigning.equals(eku)) {
				gen.addExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nocheck, false, new DERNull());
			}
		}
		if (ocspUrl != null) {
			gen.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
					OCSPObjectIdentifiers.id_pkix_ocsp, new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)));
		}
		if (crlUrl != null) {
			GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl));
			gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(DistributionPointName.FULL_NAME, names), null, null) }));
		}
		X509Certificate cert = gen.generate(ca.key, "BC");
		X509Certificate[] chain = new X509Certificate[ca.chain.length + 1];
		chain[0] = cert;
		System.arraycopy(ca.chain, 0, chain, 1, ca.chain.length);
		return new Issued(kp.getPrivate(), chain);
	}

	/** Reads the first key entry of a PKCS#12 file. */
	public static Issued loadPkcs12(String file, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
			String alias = (String) e.nextElement();
			if (ks.isKeyEntry(alias)) {
				Certificate[] c = ks.getCertificateChain(alias);
				X509Certificate[] chain = new X509Certificate[c.length];
				System.arraycopy(c, 0, chain, 0, c.length);
				return new Issued((PrivateKey) ks.getKey(alias, password), chain);
			}
		}
		throw new IOException("no key entry in " + file);
	}

	private static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048, RANDOM);
		return kpg.generateKeyPair();
	}

	private static X509V3CertificateGenerator generator(X500Principal issuer, X500Principal subject, KeyPair kp, int days)
			throws Exception {
		long now = System.currentTimeMillis();
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(new BigInteger(63, RANDOM).add(BigInteger.ONE));
		gen.setIssuerDN(issuer);
		gen.setSubjectDN(subject);
		gen.setNotBefore(new Date(now - DAY));
		gen.setNotAfter(new Date(now + days * DAY));
		gen.setPublicKey(kp.getPublic());
		gen.setSignatureAlgorithm(SIG_ALG);
		gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(kp.getPublic()));
		return gen;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2 && args.length != 4) {
			System.err.println("usage: TestPki DIR PASSWORD [OCSP_URL CRL_URL]");
			System.exit(2);
		}
		File dir = new File(args[0]);
		dir.mkdirs();
		char[] pw = args[1].toCharArray();
		Issued ca = createCa("CN=Test CA,O=Stubs,C=ES");
		issueTsa(ca, "CN=Test TSA,O=Stubs,C=ES").writePkcs12(new File(dir, "tsa.p12"), pw);
		Issued user = issueUser(ca, "CN=Test User,O=Stubs,C=ES", args.length > 2 ? args[2] : null,
				args.length > 3 ? args[3] : null);
		user.writePkcs12(new File(dir, "user.p12"), pw);
		// Last: BC 1.45 leaves the key entry's bag name on the CA certificate, which the chains above carry.
		ca.writePkcs12(new File(dir, "ca.p12"), pw);
		OutputStream out = new FileOutputStream(new File(dir, "ca.cer"));
		out.write(ca.cert.getEncoded());
		out.close();
		System.out.println("user serial " + user.cert.getSerialNumber() + "; files in " + dir);
	}
}
