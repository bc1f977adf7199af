/*
 * Encrypts and decrypts byte arrays with Triple DES in CBC mode and returns Base64 text, using a
 * key stored by setKey and an IV fixed at construction. cipher adds its own length-marked padding,
 * encrypts and then Base64-encodes; decipher reverses those steps in the opposite order. A new
 * Cipher is created on every call, so the only state shared between calls is the key and the IV.
 * setKey must be called before either method, and both sides must use the same key.
 */
package com.sydenor.rss.crypt;

import com.sydenor.rss.coder.Coder;
import com.sydenor.rss.coder.exception.EncodingException;
import com.sydenor.rss.exception.RSSRemoteException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Los algoritmos de cifrado permiten cifrar y descifrar información.
 */

public final class SymmetricCipher{
	private static final transient String ALGORITHM = "DESede/CBC/PKCS5Padding";
	private static final transient String CIPHER_ALG = "DESede";
	/**
	 * DESede block size, used both for the IV length and for the manual padding.
	 */
	private static final transient int LENBLOQUE = 8; //longitud de bloque
	
	// PRIVADOS
	private transient byte[] bKey = "0".getBytes();      //clave para el cifrado //$NON-NLS-1$
	/**
	 * The same IV is used for every encryption and decryption, so a text can only be deciphered by
	 * an instance built the same way.
	 */
	private transient IvParameterSpec oIv = null;
	
	private static Logger log = Logger.getLogger(SymmetricCipher.class);
	
	public SymmetricCipher() throws Exception {
		byte[] bIv = new byte[LENBLOQUE];
		for (int i=0; i<LENBLOQUE; i++) {
			bIv[i] = (byte)0;
		}
		oIv = new IvParameterSpec(bIv);
	}
	
	/**
	 * The array is stored as given, not copied. DESedeKeySpec reads its first 24 bytes and throws
	 * InvalidKeyException on a shorter key, which surfaces as code 8 from cipher or code 6 from
	 * decipher.
	 */
	public void setKey(byte[] clave) {
		bKey = clave;
	}
	
	public byte[] cipher(byte[] clearTex) throws RSSRemoteException{
		Cipher tDESCipher = null;
		DESedeKeySpec desKey = null;
		SecretKeySpec skey = null;
		try { 
			tDESCipher = Cipher.getInstance(ALGORITHM);
			desKey = new DESedeKeySpec(bKey);
			skey = new SecretKeySpec(desKey.getKey(), CIPHER_ALG);

			// Relleno manual hasta completar el bloque; el último byte indica cuántos bytes se han añadido
			int deMas = LENBLOQUE  - clearTex.length%LENBLOQUE;
			// Always adds 1 to 8 bytes, so decipher can always read the count from the last byte.
			// For example, 5 input bytes give deMas 3 and an 8-byte array ending in 3, while 8
			// input bytes give deMas 8 and 16 bytes.
			byte[] clearText = new byte[clearTex.length + deMas];
			clearText[clearTex.length + deMas - 1] = (byte)deMas;
			System.arraycopy(clearTex, 0, clearText, 0, clearTex.length);
			
			tDESCipher.init(Cipher.ENCRYPT_MODE, skey,oIv);
			// PKCS5Padding adds a further padding block on top of the manual padding, and doFinal
			// in decipher removes it again.
			byte[] textCiphered = tDESCipher.doFinal(clearText);
			// The caller receives the Base64 bytes rather than the raw ciphertext, and decipher
			// expects the same form.
			return Coder.encodeBase64(textCiphered);

		} catch (NoSuchAlgorithmException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(7,e);
		} catch (NoSuchPaddingException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} catch (InvalidKeyException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} catch (InvalidAlgorithmParameterException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(7,e);
		} catch (IllegalBlockSizeException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} catch (BadPaddingException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} catch (EncodingException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} catch (RuntimeException e) {
			log.error("Problema al cifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(8,e);
		} finally{
			tDESCipher = null;
			desKey = null;
			skey = null;
		} 
	}

	public byte[] decipher(byte[] codecText)
		throws RSSRemoteException {
		Cipher tDESCipher = null;
		DESedeKeySpec desKey = null;
		SecretKeySpec skey = null;		
		try {
			tDESCipher = Cipher.getInstance(ALGORITHM);
			desKey = new DESedeKeySpec(bKey);
			skey = new SecretKeySpec(desKey.getKey(), CIPHER_ALG);

			// Input that is not valid Base64 raises EncodingException, which is rethrown with code
			// 6.
			byte[] uncodecText = Coder.decodeBase64(codecText);
			tDESCipher.init(Cipher.DECRYPT_MODE, skey, oIv);
			byte[] cleartext = tDESCipher.doFinal(uncodecText);
			// Se quita el relleno manual indicado por el último byte
			int aCopiar = cleartext.length - (int)cleartext[cleartext.length - 1];
			// For example, a 16-byte cleartext ending in 8 yields its first 8 bytes. An empty
			// cleartext throws an index exception, which the RuntimeException handler turns into
			// code 6.
			byte[] clearTex = new byte[aCopiar];
			System.arraycopy(cleartext, 0, clearTex, 0, aCopiar);
			return clearTex;            
			    
		} catch (NoSuchAlgorithmException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(7,e);
		} catch (NoSuchPaddingException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (InvalidKeyException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (EncodingException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (InvalidAlgorithmParameterException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (IllegalBlockSizeException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (BadPaddingException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		} catch (RuntimeException e) {
			log.error("Problema al descifrar. Info: "+e.getMessage());
			throw new RSSRemoteException(6,e);
		}
		finally {
			tDESCipher = null;
			desKey = null;
			skey = null;			
		} 
	}
	
}
