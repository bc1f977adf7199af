/*
 * Signs one text body part with SmimeDocument.sign, using a TestPki credential over a self-signed
 * certificate. It parses the output back into a MimeMessage, then checks that it is
 * multipart/signed and that its only signer verifies against that certificate.
 */
package com.sydenor.dsp.module.motor.smime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sydenor.dsp.module.motor.cms.TestPki;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.mail.smime.SMIMESigned;
import org.junit.Test;

/**
 * A multipart/signed S/MIME message made by the engine verifies with BouncyCastle's S/MIME
 * reader.
 */
public class SmimeDocumentTest {

    @Test
    public void signedMessageVerifies() throws Exception {
        KeyPair keys = TestPki.newKeyPair();
        X509Certificate cert = TestPki.selfSigned("CN=Firmante SMIME", keys);
        Credential signer = TestPki.credentialFromPkcs12(keys, cert);

        MimeBodyPart text = new MimeBodyPart();
        text.setText("hola mundo");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The signed message is written to out as raw MIME, ready to be reparsed below.
        SmimeDocument.sign(signer, DigestAlgorithm.SHA256, new MimeBodyPart[] { text }, out, null, null, null);

        // A default session with empty properties is enough, because the message is only parsed
        // and never sent.
        MimeMessage message = new MimeMessage(Session.getDefaultInstance(new Properties()),
                new ByteArrayInputStream(out.toByteArray()));
        assertTrue(message.getContentType().startsWith("multipart/signed"));
        // SMIMESigned separates the signed content from the signature part of the multipart.
        SMIMESigned signed = new SMIMESigned((MimeMultipart) message.getContent());
        assertEquals(1, signed.getSignerInfos().size());
        // Exactly one signer was asserted just above, so the first signer from the iterator is the
        // one checked.
        assertTrue(((SignerInformation) signed.getSignerInfos().getSigners().iterator().next()).verify(cert, "BC"));
    }
}
