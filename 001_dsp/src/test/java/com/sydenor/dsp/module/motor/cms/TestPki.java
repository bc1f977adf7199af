/*
 * Builds throwaway RSA keys and X.509 v3 certificates for the CMS tests and turns them into engine
 * credentials. newKeyPair makes a 1024-bit key pair. selfSigned and issue turn a key into a
 * certificate signed with SHA-256 and RSA. credentialFromPkcs12 round-trips a key and its
 * certificate through an in-memory PKCS#12, so that the engine's Pkcs12KeyStore yields the
 * Credential. Every generator names the "BC" provider, which the static block registers when the
 * class loads.
 */
package com.sydenor.dsp.module.motor.cms;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Test keys and certificates made with BouncyCastle's generators.
 */
public final class TestPki {

    /**
     * Shared serial counter, seeded with the clock and incremented for each issued certificate, so
     * certificates made in one run get distinct serial numbers.
     */
    private static long serial = System.currentTimeMillis();

    static {
        // Registers BouncyCastle only when it is absent, so loading this class after another test
        // has added it does not add a second copy.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private TestPki() {
    }

    /**
     * A credential of the engine read from a PKCS#12 holding the key and the certificate.
     */
    public static com.sydenor.dsp.module.motor.crypto.Credential credentialFromPkcs12(KeyPair keys,
            X509Certificate cert) throws Exception {
        char[] pwd = "1234".toCharArray();
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12", "BC");
        ks.load(null, null);
        ks.setKeyEntry("firmante", keys.getPrivate(), pwd, new java.security.cert.Certificate[] { cert });
        java.io.ByteArrayOutputStream p12 = new java.io.ByteArrayOutputStream();
        ks.store(p12, pwd);

        com.sydenor.dsp.module.motor.crypto.Pkcs12KeyStore store = new com.sydenor.dsp.module.motor.crypto.Pkcs12KeyStore(
                new java.io.ByteArrayInputStream(p12.toByteArray()), pwd);
        // The store holds only the one entry written above, so the first listed key certificate is
        // that entry's certificate.
        return store.getCredential(store.listKeyCertificates()[0]);
    }

    public static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    public static X509Certificate selfSigned(String dn, KeyPair kp) throws Exception {
        return issue(dn, kp.getPublic(), dn, kp.getPrivate(), true, false);
    }

    /**
     * Certificate for subjectKey signed by issuerKey; timeStamping adds the critical
     * ExtendedKeyUsage id-kp-timeStamping that RFC 3161 asks of a TSA.
     */
    public static X509Certificate issue(String subject, PublicKey subjectKey, String issuer,
            PrivateKey issuerKey, boolean ca, boolean timeStamping) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial++));
        gen.setIssuerDN(new X500Principal(issuer));
        gen.setSubjectDN(new X500Principal(subject));
        // Validity runs from one hour back to one day ahead, so a freshly issued certificate is
        // already valid even with small clock differences.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 3600 * 1000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        gen.setPublicKey(subjectKey);
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        // A CA gets a critical BasicConstraints with cA true. Other certificates have no
        // BasicConstraints extension at all.
        if (ca) {
            gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        }
        if (timeStamping) {
            gen.addExtension(X509Extensions.ExtendedKeyUsage, true,
                    new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        return gen.generate(issuerKey, "BC");
    }
}
