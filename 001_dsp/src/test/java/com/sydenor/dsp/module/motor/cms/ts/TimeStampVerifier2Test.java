/*
 * Builds a self-signed timestamping authority with TestPki and has the BouncyCastle TSP generators
 * answer a SHA-256 request for a fixed text. The encoded response goes to TimeStampResponse, which
 * yields a TimeStampVerifier2. The first test checks the token's signer serial and hash name, and
 * the imprint match. It also checks that the bare token bytes parsed by TimeStampManager give the
 * same encoding, and that a digest of other data is refused. The second test checks that
 * CertificateSearchEngine authorizes the same kind of self-signed TSA once a
 * DefaultCertificateResolver lists it as trusted.
 */
package com.sydenor.dsp.module.motor.cms.ts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.ChainOptions;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.cms.TestPki;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.Test;

/**
 * A timestamp from BouncyCastle's TSA generator, read and verified by the engine.
 */
public class TimeStampVerifier2Test {

    @Test
    public void tokenFromBouncyCastleVerifiesAndWrongImprintIsRefused() throws Exception {
        KeyPair tsaKeys = TestPki.newKeyPair();
        // Subject and issuer are the same name and the certificate is signed with its own private
        // key, so the TSA certificate is self-signed.
        X509Certificate tsaCert = TestPki.issue("CN=Test TSA", tsaKeys.getPublic(), "CN=Test TSA",
                tsaKeys.getPrivate(), false, true);

        byte[] data = "documento sellado".getBytes("UTF-8");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);

        TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
        // Asking for the certificate, together with the cert store set below, lets the token carry
        // tsaCert, whose serial is compared after parsing.
        reqGen.setCertReq(true);
        // The request names SHA-256 and the digest computed above, with 42 as its nonce.
        TimeStampRequest request = reqGen.generate(TSPAlgorithms.SHA256, digest, BigInteger.valueOf(42));

        // The token is signed with the TSA private key under the given policy identifier, using
        // SHA-256.
        TimeStampTokenGenerator tokenGen = new TimeStampTokenGenerator(tsaKeys.getPrivate(), tsaCert,
                TSPAlgorithms.SHA256, "1.2.3.4.1");
        tokenGen.setCertificatesAndCRLs(CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(Collections.singletonList(tsaCert)), "BC"));
        // ALLOWED lets the generator accept the SHA-256 request; the response gets serial 1 and
        // the current time, and getEncoded gives the full response DER that the next step parses.
        byte[] resp = new TimeStampResponseGenerator(tokenGen, TSPAlgorithms.ALLOWED)
                .generate(request, BigInteger.ONE, new Date(), "BC").getEncoded();

        // complete TimeStampResp, as a TSA answers
        TimeStampResponse response = new TimeStampResponse(resp, true, false);
        TimeStampVerifier2 verifier = response.getToken();
        assertEquals(tsaCert.getSerialNumber(), verifier.getCertificate().getSerialNumber());
        assertEquals("SHA256", verifier.getHashAlgorithmName());
        // validateToken throws TimeStampException when the imprint differs, while matchesImprint
        // only reports it as a boolean.
        verifier.validateToken(digest);
        assertTrue(verifier.matchesImprint(digest));

        // the token alone (as stored in a signature) is read the same way
        TimeStampVerifier2 fromToken = TimeStampManager.parseToken(response.getTokenBytes());
        fromToken.validateToken(digest);
        // Equal encodings show that parsing the full response and parsing the token alone reach
        // the same token.
        assertArrayEquals(verifier.getEncoded(), fromToken.getEncoded());

        // A SHA-256 digest of a different text, so the imprint cannot match.
        byte[] other = MessageDigest.getInstance("SHA-256").digest("otro documento".getBytes("UTF-8"));
        try {
            verifier.validateToken(other);
            fail("timestamp accepted for other data");
        } catch (TimeStampException expected) {
        }
    }

    @Test
    public void tsaInTheTrustedCertificatesOfTheResolverIsAuthorized() throws Exception {
        KeyPair tsaKeys = TestPki.newKeyPair();
        ExtendedCertificate tsa = ExtendedCertificate.fromCertificate(TestPki.issue("CN=Test TSA",
                tsaKeys.getPublic(), "CN=Test TSA", tsaKeys.getPrivate(), false, true));

        // full validation: a self-signed TSA must be in the resolver's trusted certificates
        DefaultCertificateResolver resolver = new DefaultCertificateResolver();
        resolver.setValidationOptions(new ChainOptions(true));
        resolver.setTrustedCertificates(new ExtendedCertificate[] { tsa });
        // An empty array, so the TSA can only be reached through the trusted list.
        resolver.setCrossCertificates(new ExtendedCertificate[0]);
        // The same self-signed certificate is passed as both arguments.
        assertTrue(new CertificateSearchEngine(resolver).isTsaAuthorized(tsa, tsa));
    }
}
