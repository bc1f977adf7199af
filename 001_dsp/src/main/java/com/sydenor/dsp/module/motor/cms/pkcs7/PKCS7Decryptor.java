package com.sydenor.dsp.module.motor.cms.pkcs7;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.EnvelopedMessageParser;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.RecipientEntry;
import com.sydenor.dsp.module.motor.cms.pkcs7.bc1_38adapted.RecipientStore;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientId;

/**
 * Desencriptador PKCS7
 */
public class PKCS7Decryptor {
    private static final Log log;
    
    private EnvelopedMessageParser cms = null;
    private static int bufferSize = 32768;
    private RecipientStore envelopedData = null;
    private RecipientInfo[] recipients = null;
    
    static {
        MotorBootstrap.init();
        log = LogFactory.getLog();
    }
    
    /**
     * Parses the whole recipient list at once; the content is decrypted later by one of the
     * decrypt methods.
     */
    public PKCS7Decryptor(InputStream cmsData) throws PKCS7Exception {
        try {
            cms = new EnvelopedMessageParser(cmsData);
            envelopedData = cms.getRecipientStore();
            // Array size comes from size(), so it assumes size() equals the number of entries
            // returned by getRecipients().
            recipients = new RecipientInfo[envelopedData.size()];
            Iterator it = envelopedData.getRecipients().iterator();
            int i = 0;
            while (it.hasNext()) {
                RecipientEntry recipient = (RecipientEntry) it.next();
                RecipientInfo recInfo = new RecipientInfo(recipient);
                recipients[i] = recInfo;
                i++;
            }
        } catch (CMSException e) {
            throw new PKCS7Exception(1, e);
        } catch (IOException e) {
            throw new PKCS7Exception(1, e);
        } catch (RuntimeException e) {
            // Runtime errors from malformed input are reported with the same code as parse errors.
            throw new PKCS7Exception(1, e);
        }
    }
    
    public PKCS7Decryptor(byte[] cmsData) throws PKCS7Exception {
        this(new ByteArrayInputStream(cmsData));
    }
    
    /**
     * Retorna la información de los recipient en el mensaje cms
     */
    public RecipientInfo[] getRecipients() {
        return recipients;
    }
    
    /**
     * Descifra el contenido utilizando el certificado correspondiente a la clave privada. 
     * @param key clave privada para decriptar el mensaje
     * @param certificate certificado correspondiente a la clave privada.
     * @return byte[] El contenido descifrado
     */
    public byte[] decrypt(PrivateKey key, X509Certificate certificate) throws PKCS7Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            decrypt(key, certificate, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKCS7Exception(7, e);
        }
    }
    
    /**
     * Descifra el contenido utilizando el certificado correspondiente a la clave privada. 
     * Escribe el contenido descifrado en el out.
     * @param key clave privada para decriptar el mensaje
     * @param certificate certificado correspondiente a la clave privada.
     * @param out Buffer donde se escribirá el contenido descifrado
     */
    public void decrypt(PrivateKey key, X509Certificate certificate, OutputStream out) throws PKCS7Exception, IOException {
        try {
            Iterator it = envelopedData.getRecipients().iterator();
            while (it.hasNext()) {
                RecipientEntry recipient = (RecipientEntry)it.next();
                
                // comparar 
                RecipientId recipId = recipient.getRecipientId();
                IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(
                        X509Name.getInstance(readDerObject(recipId.getIssuerAsBytes())), 
                        recipId.getSerialNumber());
                
                log.debug("Receptor (Issuer): " + issuerAndSerial.getName());
                log.debug("Receptor (Serial Number): " + issuerAndSerial.getSerialNumber().getValue());
                
                X509Name issuerName = X509Name.getInstance(
                        readDerObject(certificate.getIssuerX500Principal().getEncoded()));
                
                if (certificate.getSerialNumber().equals(issuerAndSerial.getSerialNumber().getValue()) &&
                        issuerName.equals(issuerAndSerial.getName())) {
                    log.debug("Descifrando el contenido con el certificado" + certificate.getSubjectDN());
                    // este es el indicado ...
                    BasicUtils.copy(recipient.decrypt(key, "BC").getContentStream(), out, bufferSize);
                    return;
                }
                log.debug("Este no coincide ....");
            
            }
            
            // Reached when no recipient matches, including when there are no recipients at all.
            throw new PKCS7Exception(7, "Recipient not found.");
        } catch (CMSException e) {
            throw new PKCS7Exception(7, e);
        } catch (NoSuchProviderException e) {
            throw new PKCS7Exception(7, e);
        }
    }
    
    /**
     * Retorna si es posible obtener el contenido del cms usando el certificado. 
     * Esto sucede cuando uno de los receptores coincide con el certificado
     * (emisor y número de serie).
     * @param certificate certificado 
     * @throws PKCS7Exception
     */
    public boolean canDecrypt(X509Certificate certificate) throws PKCS7Exception {
        try {
            Iterator it = envelopedData.getRecipients().iterator();
            while (it.hasNext()) {
                RecipientEntry recipient = (RecipientEntry)it.next();
                
                // comparar 
                RecipientId recipId = recipient.getRecipientId();
                IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(
                        X509Name.getInstance(readDerObject(recipId.getIssuerAsBytes())), 
                        recipId.getSerialNumber());
                
                log.debug("Receptor (Issuer): " + issuerAndSerial.getName());
                log.debug("Receptor (Serial Number): " + issuerAndSerial.getSerialNumber().getValue());
                
                X509Name issuerName = X509Name.getInstance(
                        readDerObject(certificate.getIssuerX500Principal().getEncoded()));
                
                if (certificate.getSerialNumber().equals(issuerAndSerial.getSerialNumber().getValue()) &&
                        issuerName.equals(issuerAndSerial.getName())) {
                    log.debug("Es posible descifrar el contenido con el certificado: " 
                            + certificate.getSubjectDN());
                    return true;
                }
                log.debug("Este no coincide ....");
            }
        } catch (IOException e) {
            throw new PKCS7Exception(3, e);
        }
        return false;
    }
    
    /**
     * Descifra el contenido utilizando el certificado correspondiente a la clave privada. 
     * @param credential credencial con la clave privada y su certificado
     * @return byte[] El contenido descifrado
     */
    public byte[] decrypt(Credential credential) throws PKCS7Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            decrypt(credential, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new PKCS7Exception(7, e);
        }
    }
    
    /**
     * Descifra el contenido utilizando el certificado correspondiente a la clave privada. 
     * Escribe el contenido descifrado en el out.
     * @param credential credencial con la clave privada y su certificado
     * @param out Buffer donde se escribirá el contenido descifrado
     */
    public void decrypt(Credential credential, OutputStream out) 
            throws PKCS7Exception, IOException {
        try {
            X509Certificate certificate = credential.getCertificate();
            
            Iterator it = envelopedData.getRecipients().iterator();
            while (it.hasNext()) {
                RecipientEntry recipient = (RecipientEntry)it.next();
                
                // comparar 
                RecipientId recipId = recipient.getRecipientId();
                IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(
                        X509Name.getInstance(readDerObject(recipId.getIssuerAsBytes())), 
                        recipId.getSerialNumber());
                
                log.debug("Receptor (Issuer): " + issuerAndSerial.getName());
                log.debug("Receptor (Serial Number): " + issuerAndSerial.getSerialNumber().getValue());
                
                X509Name issuerName = X509Name.getInstance(
                        readDerObject(certificate.getIssuerX500Principal().getEncoded()));
                
                if (certificate.getSerialNumber().equals(issuerAndSerial.getSerialNumber().getValue()) &&
                        issuerName.equals(issuerAndSerial.getName())) {
                    log.debug("Descifrado el contenido con el certificado: " 
                            + certificate.getSubjectDN());
                    // este es el indicado ...
                    BasicUtils.copy(recipient.decrypt(credential, "BC").getContentStream(), out, bufferSize);
                    return;
                }
                log.debug("Este no coincide ....");
            
            }
            
            throw new PKCS7Exception(7, "Recipient not found.");
        } catch (CMSException e) {
            throw new PKCS7Exception(7, e);
        } catch (CryptoException e) {
            throw new PKCS7Exception(7, e);
        }
    }
    
    private DERObject readDerObject(byte[] encodedObj) throws IOException {
        // A null encoding gives null, and X509Name.getInstance gets that null as a result.
        if (encodedObj == null) {
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(encodedObj);
        // Reads only the first object, and the stream is not closed, which is fine for an
        // in-memory array.
        return new ASN1InputStream(in).readObject();
    }
}
