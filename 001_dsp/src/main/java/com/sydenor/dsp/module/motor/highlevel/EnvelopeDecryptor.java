/*
 * Decrypts PKCS#7 enveloped data and XML Encryption documents using a list of credentials. The two
 * PKCS#7 methods stop at the first credential whose certificate the decryptor accepts. The XML
 * method instead decrypts once for every matching credential, all on the same DOM. Failures are
 * logged and rethrown, except that the stream method can return false instead. The two instance
 * methods skip credentials and decrypt XML directly with a given secret key.
 */
package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.base.utils.xml.XmlDocumentUtil;
import com.sydenor.dsp.module.motor.cms.pkcs7.PKCS7Decryptor;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.exception.XMLEncException;
import com.sydenor.dsp.module.motor.xml.XmlEncryption;
import com.sydenor.dsp.module.motor.xml.utils.soap.SoapResolverFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.crypto.SecretKey;

import org.w3c.dom.Document;

/**
 * Descifrado unificado de documentos XMLEnc y PKCS#7.
 */
public class EnvelopeDecryptor {

	private static final Log log = LogFactory.getLog();
	
	/**
	 * Descifra un PKCS#7 con la primera credencial que sea receptora.
	 */
	public static byte [] decryptPkcs7(byte[] data, List credentials) throws PKCS7Exception, CryptoException{
		
		// Stays false unless a credential matched; an empty list skips the loop and ends in error
		// code 10.
		boolean decrypted = false;
		byte [] decryptedData = null;
		try {
			// Built once from the whole byte array and reused for each credential check.
			PKCS7Decryptor decryptor = new PKCS7Decryptor(data);
			for (int i=0; i<credentials.size(); i++){
				Credential cred = (Credential)credentials.get(i);	
				// Only the certificate decides the match. The break means list order sets
				// priority, and later matching credentials are ignored.
				if (decryptor.canDecrypt(cred.getCertificate())){
					decryptedData = decryptor.decrypt(cred);
					decrypted = true;
					break;
				}
			}
			if (!decrypted)
				throw new PKCS7Exception(10);
			return decryptedData;
		} catch (PKCS7Exception e) {
			// The code 10 exception thrown above also lands here, so it is logged before being
			// rethrown unchanged.
			log.error("Problema al descifrar P7. " + e.getMessage());
			throw e;
		} catch (CryptoException ce) {
			log.error("Problema al descifrar P7. " + ce.getMessage());
			throw ce;
		}
	}
	
	/**
	 * Descifra un PKCS#7 con la primera credencial que sea receptora.
	 * Permite indicar si se desea error al no poderse desencriptar el documento.
	 */ 
	public static boolean decryptPkcs7Stream(InputStream data, List credentials, OutputStream output, boolean throwException) throws PKCS7Exception, CryptoException{
		
		boolean decrypted = false;
		try {
			// Writes the decrypted bytes straight to output instead of returning a buffer.
			PKCS7Decryptor decryptor = new PKCS7Decryptor(data);
			for (int i=0; i<credentials.size(); i++){
				Credential cred = (Credential)credentials.get(i);	
				if (decryptor.canDecrypt(cred.getCertificate())){
					decryptor.decrypt(cred, output);
					decrypted = true;
					break;
				}
			}
			if (!decrypted)
				throw new PKCS7Exception(10);
			return decrypted;
		} catch (IOException e) {
			// I/O errors become code 7. Because that exception is thrown from a catch block, the
			// sibling catches never see it, so it propagates even when throwException is false.
			log.error("Problema al descifrar P7. " + e.getMessage());
			throw new PKCS7Exception(7, e);
		} catch (PKCS7Exception e) {
			// When throwException is false, a PKCS7Exception, including the no-match code 10, is
			// only logged at debug level and execution falls through to the final return.
			if (throwException){
				log.error("Problema al descifrar P7. " + e.getMessage());
				throw e;
			}
			log.debug("Documento no descifrado sin lanzar excepción: " + e.getMessage());
		} catch (CryptoException ce) {
			log.error("Problema al descifrar P7. " + ce.getMessage());
			throw ce;
		}
		// Reached only after a swallowed PKCS7Exception. The value is false here, since the flag
		// is set only after decrypt returns.
		return decrypted;
	}
	
	/**
	 * Descifra un documento XMLEnc con todas las credenciales que sean receptoras.
	 */
	public static byte[] decryptXmlEnc(byte[] data, List credentials) throws XMLEncException, XMLException, CryptoException{
		boolean decrypted = false;
		Document doc = null;
		try{
			// One resolver factory is shared by every isRecipient and decryptForRecipient call.
			SoapResolverFactory idResolverFactory = new SoapResolverFactory();
			doc = XmlDocumentUtil.parse(data, false);
			for (int i=0; i<credentials.size(); i++){
				Credential cred = (Credential)credentials.get(i);
				// There is no break here: each matching credential runs decryptForRecipient on the
				// same DOM, so later calls see the changes made by earlier ones.
				if (XmlEncryption.isRecipient(doc, cred.getCertificate(), idResolverFactory)){
					log.debug("Encontrado receptor de cifrado: " + cred.getCertificate().getSubjectDN());
					XmlEncryption.decryptForRecipient(cred, doc, idResolverFactory);
					decrypted = true;
				}
			}
			// Code 13 means no credential was a recipient, which includes an empty list.
			if (!decrypted)
				throw new XMLEncException(13);
			
			// Serializes the DOM after all recipient decryptions have run.
			return XmlDocumentUtil.toBytes(doc);
		}catch (XMLEncException e) {
			log.error("Problema al descifrar XML. " + e.getMessage());
			throw e;
		} catch (XMLException e) {
			log.error("Problema al descifrar XML. " + e.getMessage());
			throw e;
		} catch (CryptoException e) {
			log.error("Problema al descifrar XML. " + e.getMessage());
			throw e;
		}
	}

	/**
	 * Does not use the credential list; parses, decrypts with the key, and serializes.
	 */
	public byte[] decryptXml(byte[] data, SecretKey key) throws XMLException, XMLEncException {
		Document doc = XmlDocumentUtil.parse(data, false);
		doc = decryptDocument(doc, key);
		return XmlDocumentUtil.toBytes(doc);
	}

	public Document decryptDocument(Document doc, SecretKey key) throws XMLEncException {
		return XmlEncryption.decryptWithKey(key, doc);
	}
	
}
