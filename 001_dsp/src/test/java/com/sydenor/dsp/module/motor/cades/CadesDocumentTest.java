/*
 * Signs a short text as CAdES-BES with a self-signed test credential, then loads the result into
 * CadesDocument. It counter-signs the single signer through CadesSignerInfo and writes the
 * document back. Finally it adds a second principal signer with the other CadesDocument.sign
 * overload. BouncyCastle reads back every stage: the signatures verify against the same
 * certificate, the encapsulated content is unchanged, and the signer count goes from one to two.
 */
package com.sydenor.dsp.module.motor.cades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.TestPki;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

/**
 * CAdES-BES made by the engine, counter-signed and co-signed through CadesDocument, checked with
 * BouncyCastle.
 */
public class CadesDocumentTest {

    @Test
    public void signCounterSignAndCoSign() throws Exception {
        KeyPair keys = TestPki.newKeyPair();
        X509Certificate cert = TestPki.selfSigned("CN=Firmante CAdES", keys);
        Credential signer = TestPki.credentialFromPkcs12(keys, cert);
        byte[] data = "contenido CAdES".getBytes("UTF-8");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The false flag keeps the content inside the signature, which is why the counter-signed
        // copy still yields the original bytes.
        CadesDocument.sign(new ByteArrayInputStream(data), signer, DigestAlgorithm.SHA256, false, out,
                new SignatureOptions());
        SignerInformation bes = (SignerInformation) new CMSSignedData(out.toByteArray()).getSignerInfos()
                .getSigners().iterator().next();
        assertTrue(bes.verify(cert, "BC"));
        // CAdES-BES needs a signingCertificateV2 signed attribute, so its presence is asserted
        // besides the signature check.
        assertNotNull(bes.getSignedAttributes().get(PKCSObjectIdentifiers.id_aa_signingCertificateV2));

        // counter-signature of signature "0", written back with the document's own encoding
        CadesDocument doc = new CadesDocument(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(1, doc.getSignerInfos().size());
        CadesSignerInfo principal = (CadesSignerInfo) doc.getSignerInfos().get(0);
        assertEquals("CN=Firmante CAdES", principal.getSubjectDN());
        // Counter-signs in place on the parsed document. Nothing reaches the output until write is
        // called.
        principal.sign(signer, DigestAlgorithm.SHA256, new SignatureOptions());
        ByteArrayOutputStream counterSigned = new ByteArrayOutputStream();
        doc.write(counterSigned);

        CMSSignedData bc = new CMSSignedData(counterSigned.toByteArray());
        assertArrayEquals(data, (byte[]) bc.getSignedContent().getContent());
        SignerInformation read = (SignerInformation) bc.getSignerInfos().getSigners().iterator().next();
        assertTrue(read.verify(cert, "BC"));
        // Exactly one counter-signature is attached to the principal signer, and it verifies with
        // the same certificate.
        assertEquals(1, read.getCounterSignatures().size());
        assertTrue(((SignerInformation) read.getCounterSignatures().getSigners().iterator().next()).verify(cert, "BC"));

        // a second principal signer
        ByteArrayOutputStream cosigned = new ByteArrayOutputStream();
        // Takes the counter-signed CMS as input, so the new signer is added beside the existing
        // principal signer.
        CadesDocument.sign(new ByteArrayInputStream(counterSigned.toByteArray()), null, signer,
                DigestAlgorithm.SHA256, cosigned, null, new SignatureOptions());
        assertEquals(2, new CMSSignedData(cosigned.toByteArray()).getSignerInfos().size());
        // CadesDocument's own parser must count the same two signers as BouncyCastle.
        assertEquals(2, new CadesDocument(new ByteArrayInputStream(cosigned.toByteArray())).getSignerInfos().size());
    }
}
