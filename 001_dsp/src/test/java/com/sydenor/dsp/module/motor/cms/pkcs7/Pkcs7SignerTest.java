/*
 * Signs a fixed payload with Pkcs7Signer using PKCS#12-backed credentials, and checks each
 * structure it produces with BouncyCastle's CMSSignedData and with the engine's own CmsMessage
 * reader. Two self-signed signers are made once per class. The single test walks through attached
 * signing, detached signing, adding a second signer to the attached message, and counter-signing
 * the first signature, and each later step starts from the attached bytes of the first.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydenor.dsp.module.motor.cms.CmsMessage;
import com.sydenor.dsp.module.motor.cms.CmsSignature;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.TestPki;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.CmsSignedData;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.util.content.MemoryContentBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CMS SignedData made by the engine from PKCS#12 keys, checked with BouncyCastle and read back
 * by the engine.
 */
public class Pkcs7SignerTest {

    private static final byte[] DATA = "contenido firmado".getBytes();

    private static X509Certificate cert1;
    private static X509Certificate cert2;
    private static Credential signer1;
    private static Credential signer2;

    /**
     * Each signer gets its own key pair and self-signed certificate, so their signer identifiers
     * differ and verifyOne can tell them apart.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        KeyPair k1 = TestPki.newKeyPair();
        cert1 = TestPki.selfSigned("CN=Firmante Uno", k1);
        signer1 = TestPki.credentialFromPkcs12(k1, cert1);
        KeyPair k2 = TestPki.newKeyPair();
        cert2 = TestPki.selfSigned("CN=Firmante Dos", k2);
        signer2 = TestPki.credentialFromPkcs12(k2, cert2);
    }

    /**
     * Returns the first SignerInformation whose signer identifier matches cert, after asserting
     * that its signature verifies with that certificate. When nothing matches it throws
     * AssertionError, so a missing signer fails the test instead of being skipped.
     */
    private static SignerInformation verifyOne(CMSSignedData s, X509Certificate cert) throws Exception {
        Collection signers = s.getSignerInfos().getSigners();
        for (Iterator it = signers.iterator(); it.hasNext();) {
            SignerInformation si = (SignerInformation) it.next();
            if (si.getSID().match(cert)) {
                assertTrue(si.verify(cert, "BC"));
                return si;
            }
        }
        throw new AssertionError("no signer for " + cert.getSubjectDN());
    }

    @Test
    public void attachedDetachedSecondSignerAndCounterSignature() throws Exception {
        Pkcs7Signer signer = new Pkcs7Signer(signer1, DigestAlgorithm.SHA256);

        // attached
        byte[] attached = signer.sign(DATA, false, new SignatureOptions());
        // The false flag gives an attached signature: BouncyCastle parses it without external
        // content and returns DATA as the signed content.
        CMSSignedData bcAttached = new CMSSignedData(attached);
        verifyOne(bcAttached, cert1);
        assertArrayEquals(DATA, (byte[]) bcAttached.getSignedContent().getContent());
        // The engine's adapted CmsSignedData must also accept the same bytes.
        new CmsSignedData(attached).verify();

        MemoryContentBuffer content = new MemoryContentBuffer();
        // No detached stream is passed because the content is inside the message; the reader
        // writes the encapsulated content into the memory buffer.
        CmsMessage message = new CmsMessage(new ByteArrayInputStream(attached), null, content.openOutput(), false);
        assertEquals(1, message.getSignatures().size());
        CmsSignature read = (CmsSignature) message.getSignatures().get(0);
        assertTrue(read.verifyWithKey(cert1.getPublicKey(), "BC"));
        // The engine must recover the signer certificate from the message itself, matched here by
        // serial number.
        assertEquals(cert1.getSerialNumber(), read.getSignerCertificate().getSerialNumber());

        // detached
        byte[] detached = signer.sign(DATA, true, new SignatureOptions());
        // With the true flag the content is left out, so both BouncyCastle and CmsMessage must be
        // given DATA separately to verify.
        verifyOne(new CMSSignedData(new CMSProcessableByteArray(DATA), detached), cert1);
        CmsMessage detachedMessage = new CmsMessage(new ByteArrayInputStream(detached),
                new ByteArrayInputStream(DATA), null, false);
        assertTrue(((CmsSignature) detachedMessage.getSignatures().get(0)).verifyWithKey(cert1.getPublicKey(), "BC"));

        // second signer over the encapsulated content
        ByteArrayOutputStream cosigned = new ByteArrayOutputStream();
        // transformDetached adds signer2 over the content already encapsulated in the attached
        // message. The result must hold two signer infos that each verify, and it must still carry
        // DATA.
        CmsMessage.transformDetached(new ByteArrayInputStream(attached), null, signer2, DigestAlgorithm.SHA256,
                cosigned, null, new MemoryContentBuffer(), new SignatureOptions(), false);
        CMSSignedData bcCosigned = new CMSSignedData(cosigned.toByteArray());
        assertEquals(2, bcCosigned.getSignerInfos().size());
        verifyOne(bcCosigned, cert1);
        verifyOne(bcCosigned, cert2);
        assertArrayEquals(DATA, (byte[]) bcCosigned.getSignedContent().getContent());

        // counter-signature of the first signature
        MemoryContentBuffer buffer = new MemoryContentBuffer();
        // The buffer receives the content while parsing and is read back by writeTo, which writes
        // the message out again with the counter-signature attached to the first signature.
        CmsMessage toCounterSign = new CmsMessage(new ByteArrayInputStream(attached), null, buffer.openOutput(), false);
        ((CmsSignature) toCounterSign.getSignatures().get(0)).addCounterSignature(signer2, DigestAlgorithm.SHA256,
                new SignatureOptions());
        ByteArrayOutputStream counterSigned = new ByteArrayOutputStream();
        toCounterSign.writeTo(buffer.openInput(), counterSigned);

        CMSSignedData bcCounterSigned = new CMSSignedData(counterSigned.toByteArray());
        // The counter-signature is found among the cert1 signer's counter-signatures, not as a
        // third top-level signer, and it verifies with cert2.
        SignerInformation principal = verifyOne(bcCounterSigned, cert1);
        Collection counterSigners = principal.getCounterSignatures().getSigners();
        assertEquals(1, counterSigners.size());
        assertTrue(((SignerInformation) counterSigners.iterator().next()).verify(cert2, "BC"));

        // On re-reading with the engine, the identifier passed to findSignature must resolve to
        // that counter-signature, since it has to verify with cert2's key.
        CmsMessage reread = new CmsMessage(new ByteArrayInputStream(counterSigned.toByteArray()), null, null, false);
        CmsSignature rereadPrincipal = (CmsSignature) reread.getSignatures().get(0);
        assertEquals(1, rereadPrincipal.getCounterSignatures().size());
        assertTrue(reread.findSignature("0.0-0").verifyWithKey(cert2.getPublicKey(), "BC"));
    }
}
