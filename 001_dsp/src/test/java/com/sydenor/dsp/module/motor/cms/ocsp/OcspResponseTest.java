/*
 * These tests build OCSP responses with BouncyCastle generators and feed them to the engine's
 * OcspResponse, OcspHelper and CertificateSearchEngine. Each response gives a good or revoked
 * status for a certificate issued by a test CA. A status of good passes. Revoked fails only when
 * the check date is at or after the revocation time. A non-successful response status is refused
 * when the bytes are parsed. Further tests cover revocation found through a resolver that knows
 * the CA as a cross certificate, and re-signing responses only when the responder is the CA or an
 * OCSP signer it issued.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CertificateValidation;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.cms.TestPki;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.OCSPException;
import com.sydenor.dsp.module.motor.exception.RevokedCertificateException;
import com.sydenor.dsp.module.motor.util.RevocationDates;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RevokedStatus;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * OCSP responses made by BouncyCastle's generators, read by the engine's OcspResponse.
 */
public class OcspResponseTest {

    /**
     * Created once in setUp; the CA key signs both the user certificate and every response made by
     * response().
     */
    private static KeyPair caKeys;
    private static X509Certificate ca;
    private static X509Certificate user;

    @BeforeClass
    public static void setUp() throws Exception {
        caKeys = TestPki.newKeyPair();
        ca = TestPki.selfSigned("CN=Test OCSP CA", caKeys);
        user = TestPki.issue("CN=Test user", TestPki.newKeyPair().getPublic(), "CN=Test OCSP CA",
                caKeys.getPrivate(), false, false);
    }

    /**
     * Builds a successful response signed by the CA with SHA-256/RSA, valid from now until one
     * hour later, and includes the CA certificate so the signer can be found.
     */
    private static byte[] response(CertificateStatus status, CertificateID id) throws Exception {
        BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(caKeys.getPublic());
        gen.addResponse(id, status, new Date(), new Date(System.currentTimeMillis() + 3600 * 1000L), null);
        BasicOCSPResp basic = gen.generate("SHA256WithRSA", caKeys.getPrivate(), new X509Certificate[] { ca },
                new Date(), "BC");
        return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, basic).getEncoded();
    }

    @Test
    public void goodRevokedAndRefusedResponses() throws Exception {
        // The ID uses SHA-1 hashes of the CA's name and key plus the user's serial, and it must
        // match the one passed to response() for findResponse to succeed.
        CertificateID id = new CertificateID(CertificateID.HASH_SHA1, ca, user.getSerialNumber(), "BC");
        ExtendedCertificate userCert = ExtendedCertificate.fromCertificate(user);

        // good
        OcspResponse good = OcspResponse.fromBytes(response(CertificateStatus.GOOD, id), "test");
        assertNotNull(good.getSignerCertificate());
        assertEquals(ca.getSubjectX500Principal(), good.getSignerCertificate().getSubjectX500Principal());
        Object goodStatus = good.findResponse(id).getCertStatus();
        // BouncyCastle represents CertificateStatus.GOOD as null, so a good entry reads back as
        // null.
        assertNull(goodStatus);
        assertTrue(good.checkCertificateIdStatus(id));
        // Passing means no exception: a good status is accepted at the current date.
        good.checkRevocationStatus(userCert, goodStatus, new Date());

        // revoked an hour ago (key compromise)
        Date revocation = new Date(System.currentTimeMillis() - 3600 * 1000L);
        OcspResponse revoked = OcspResponse.fromBytes(
                response(new RevokedStatus(revocation, CRLReason.keyCompromise), id), "test");
        Object revokedStatus = revoked.findResponse(id).getCertStatus();
        assertTrue(revokedStatus instanceof RevokedStatus);
        try {
            revoked.checkRevocationStatus(userCert, revokedStatus, new Date());
            fail("revoked certificate accepted");
        } catch (RevokedCertificateException expected) {
        }
        // before the revocation the certificate was good: only the revocation is recorded
        revoked.checkRevocationStatus(userCert, revokedStatus, new Date(revocation.getTime() - 60000L));
        // Both times are truncated to whole seconds before comparing, so 1000123 ms and 1000999 ms
        // both give 1000 and millisecond differences after encoding do not matter.
        assertEquals(revocation.getTime() / 1000, revoked.getRevocationInfo().getDate().getTime() / 1000);

        // a response whose status is not successful is refused
        byte[] tryLater = new OCSPRespGenerator().generate(OCSPRespGenerator.TRY_LATER, null).getEncoded();
        try {
            OcspResponse.fromBytes(tryLater, "test");
            fail("non-successful OCSP response accepted");
        } catch (OCSPException expected) {
        }
    }

    @Test
    public void revokedStatusFromAnOcspSignerOfTheResolver() throws Exception {
        CertificateID id = new CertificateID(CertificateID.HASH_SHA1, ca, user.getSerialNumber(), "BC");
        OcspResponse revoked = OcspResponse.fromBytes(response(new RevokedStatus(
                new Date(System.currentTimeMillis() - 3600 * 1000L), CRLReason.keyCompromise), id), "test");
        ExtendedCertificate caCert = ExtendedCertificate.fromCertificate(ca);

        // the CA signs its OCSP responses: it is the resolver's OCSP signer (cross certificates)
        DefaultCertificateResolver resolver = new DefaultCertificateResolver();
        resolver.setCrossCertificates(new ExtendedCertificate[] { caCert });
        // With no signer certificates set, the resolver knows the CA only as a cross certificate,
        // and that must be enough to accept its signature on the response.
        resolver.setSignerCertificates(new ExtendedCertificate[0]);
        CertificateValidation status = new CertificateSearchEngine(resolver).checkRevocation(
                ExtendedCertificate.fromCertificate(user), caCert, null, null, new OcspResponse[] { revoked },
                new RevocationDates(new Date()), resolver, null);
        // The revocation comes back inside the returned CertificateValidation rather than being
        // thrown.
        assertTrue(String.valueOf(status.getException()), status.getException() instanceof RevokedCertificateException);
    }

    /**
     * Signs a GOOD response with the given issued key and attaches its chain, so the verifier sees
     * who responded.
     */
    private static BasicOCSPResp signedBy(stubs.TestPki.Issued signer, CertificateID id) throws Exception {
        BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(signer.cert.getPublicKey());
        gen.addResponse(id, CertificateStatus.GOOD);
        return gen.generate("SHA256WITHRSA", signer.key, signer.chain, new Date(), "BC");
    }

    @Test
    public void reSignedResponseMustComeFromTheCaOrAnOcspSignerOfIt() throws Exception {
        stubs.TestPki.Issued ocspCa = stubs.TestPki.createCa("CN=Test OCSP CA 2");
        CertificateID id = new CertificateID(CertificateID.HASH_SHA1, ocspCa.cert,
                stubs.TestPki.issueUser(ocspCa, "CN=Test user 2", null, null).cert.getSerialNumber(), "BC");
        KeyPair proxyKeys = TestPki.newKeyPair();
        // The proxy credential is self-signed and unrelated to ocspCa; it is the key passed to
        // verifyAndBuildResponse.
        com.sydenor.dsp.module.motor.crypto.Credential proxy = TestPki.credentialFromPkcs12(proxyKeys,
                TestPki.selfSigned("CN=Test OCSP proxy", proxyKeys));

        // the CA itself, or its delegated responder (id-kp-OCSPSigning), as the stub responder signs
        assertNotNull(OcspHelper.verifyAndBuildResponse(signedBy(ocspCa, id), proxy, DigestAlgorithm.SHA256, false));
        assertNotNull(OcspHelper.verifyAndBuildResponse(
                signedBy(stubs.TestPki.issueOcspSigner(ocspCa, "CN=Test OCSP responder"), id), proxy,
                DigestAlgorithm.SHA256, false));
        // another CA's responder answering for this CA's certificate is refused
        try {
            // The signer is a separate CA with no link to ocspCa, so its answer about ocspCa's
            // certificate must raise OCSPException.
            OcspHelper.verifyAndBuildResponse(signedBy(stubs.TestPki.createCa("CN=Other CA"), id), proxy,
                    DigestAlgorithm.SHA256, false);
            fail("OCSP response of a responder not authorized by the CA re-signed");
        } catch (OCSPException expected) {
        }
    }
}
