/*
 * Encrypts content into a CMS EnvelopedData stream for one or more recipient certificates, using
 * the Bouncy Castle streaming generator with the "BC" provider. The byte-array encrypt wraps its
 * input and output in memory streams and delegates to the streaming encrypt. The streaming encrypt
 * registers each certificate as a key-transport recipient, opens the envelope over the caller's
 * stream, copies the input in fixed-size chunks, and closes the envelope. The static block runs
 * MotorBootstrap.init before the logger is obtained.
 */
package com.sydenor.dsp.module.motor.cms.pkcs7;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cms.CMSEnvelopedDataStreamGenerator;
import org.bouncycastle.cms.CMSException;

/**
 * Encriptador PKCS7
 */
public class PKCS7Encryptor {
    private static Log log;
    
    /**
     * Chunk size in bytes for the copy loop. It sets memory per read and does not change the
     * output.
     */
    private static int bufferSize = 32768;
    
    static {
        MotorBootstrap.init();
        log = LogFactory.getLog();
    }
    
    /**
     * Encripta el contenido para 1 o más destinatarios especificados por los certificados.
     * @param data contenido
     * @param encAlg algoritmo de encriptación
     * @param recipients receptores
     * @return el contenido cifrado
     */
    public byte[] encrypt(byte[] data, EncryptionAlgorithm encAlg, 
                            X509Certificate[] recipients)
            throws PKCS7Exception  {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Both the plain input and the encrypted output are held fully in memory.
            encrypt(new ByteArrayInputStream(data), encAlg, recipients, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKCS7Exception(6, e);
        }
    }
    
    public void encrypt(InputStream in, 
                        EncryptionAlgorithm encAlg, 
                        X509Certificate[] recipients, 
                        OutputStream out)
                throws PKCS7Exception, IOException {
        try {
            CMSEnvelopedDataStreamGenerator generator = new CMSEnvelopedDataStreamGenerator();
            
            // otorgar acceso a todos los recipients
            for (int i = 0; i < recipients.length; i++) {
                log.debug("Cifrando para: " + recipients[i].getSubjectDN().getName());
                generator.addKeyTransRecipient(recipients[i]);
            }
            
            // Envelope headers go to out. The caller writes plaintext to envOut, which encrypts it
            // as it is written.
            OutputStream envOut = generator.open(out, encAlg.getOid(), "BC");
            
            byte[] buffer = new byte[bufferSize];
            int amountRead;
            // read returns -1 only at end of stream. A zero-length read writes nothing and the
            // loop continues.
            while ((amountRead = in.read(buffer)) >= 0) {
                envOut.write(buffer, 0, amountRead);
            }
            
            // Closing envOut completes the enveloped structure. If it is skipped, for example
            // after an exception, out holds an incomplete envelope.
            envOut.close();
        } catch (IllegalArgumentException e) {
            throw new PKCS7Exception(6, e);
        } catch (NoSuchAlgorithmException e) {
            throw new PKCS7Exception(6, e);
        } catch (NoSuchProviderException e) {
            throw new PKCS7Exception(6, e);
        } catch (CMSException e) {
            throw new PKCS7Exception(6, e);
        } catch (RuntimeException e) {
            // Any other unchecked error is also reported as code 6. IOException from reading or
            // writing propagates unwrapped, and only the byte-array overload maps it to code 6.
            throw new PKCS7Exception(6, e);
        }
    }
}
