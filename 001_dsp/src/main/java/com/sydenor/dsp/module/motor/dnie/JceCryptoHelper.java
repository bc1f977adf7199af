/*
 * Supplies jmulticard with the cryptography of the DNIe secure channel by mapping each request
 * onto JCE and BouncyCastle. Symmetric and RSA operations all go through the private cipher
 * helper, which asks the BC provider for the transformation and turns any failure into an
 * IOException. 3DES keys are widened from 16 to 24 bytes, DES uses the first 8 key bytes, and AES
 * picks its padding and IV from the block mode. The remaining methods cover digests, random bytes,
 * EC key pairs, AES-CMAC, CMS content and signature checks, and X.509 parsing.
 */
package com.sydenor.dsp.module.motor.dnie;

import es.gob.jmulticard.CryptoHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Operaciones criptográficas que jmulticard necesita para el canal seguro
 * del DNIe, sobre JCE y BouncyCastle. El canal PACE (lectura por NFC) no está
 * disponible.
 */
class JceCryptoHelper extends CryptoHelper {

	/**
	 * Every cipher, EC key generator and CMS lookup here names this provider, so BouncyCastle must
	 * be registered under BC or those calls fail.
	 */
	private static final String PROVIDER = "BC";

	public byte[] digest(DigestAlgorithm algorithm, byte[] data) throws IOException {
		try {
			// Uses the algorithm's toString as the JCA name and looks it up in the default
			// providers, not BC.
			return MessageDigest.getInstance(algorithm.toString()).digest(data);
		}
		catch (NoSuchAlgorithmException e) {
			throw new IOException("Algoritmo de huella no soportado: " + algorithm, e);
		}
	}

	private static byte[] cipher(String transformation, int mode, byte[] data, Key key, byte[] iv)
			throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(transformation, PROVIDER);
			// ECB and RSA callers pass a null IV, so init gets no parameters; a non-null IV is
			// wrapped in an IvParameterSpec.
			if (iv == null) {
				cipher.init(mode, key);
			}
			else {
				cipher.init(mode, key, new IvParameterSpec(iv));
			}
			return cipher.doFinal(data);
		}
		catch (Exception e) {
			// A missing provider or transformation, a bad key and a wrong data length all end up
			// as this one IOException.
			throw new IOException("Error en la operación " + transformation + ": " + e.getMessage(), e);
		}
	}

	/** Clave 3DES de 24 octetos a partir de una de 16 (K1 K2 K1). */
	private static SecretKeySpec desedeKey(byte[] key) {
		byte[] k = key;
		// A 16-byte key K1|K2 becomes K1|K2|K1: bytes 0-15 are copied, then bytes 0-7 again into
		// positions 16-23. Keys of any other length are passed on unchanged.
		if (key.length == 16) {
			k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
		}
		return new SecretKeySpec(k, "DESede");
	}

	public byte[] desedeEncrypt(byte[] data, byte[] key) throws IOException {
		return cipher("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, data, desedeKey(key), null);
	}

	public byte[] desedeDecrypt(byte[] data, byte[] key) throws IOException {
		return cipher("DESede/ECB/NoPadding", Cipher.DECRYPT_MODE, data, desedeKey(key), null);
	}

	public byte[] desEncrypt(byte[] data, byte[] key) throws IOException {
		// Only key bytes 0-7 are used, so a 16-byte key gives single DES under its first half; a
		// key shorter than 8 bytes makes SecretKeySpec throw IllegalArgumentException before
		// cipher is reached.
		return cipher("DES/ECB/NoPadding", Cipher.ENCRYPT_MODE, data, new SecretKeySpec(key, 0, 8, "DES"), null);
	}

	public byte[] desDecrypt(byte[] data, byte[] key) throws IOException {
		return cipher("DES/ECB/NoPadding", Cipher.DECRYPT_MODE, data, new SecretKeySpec(key, 0, 8, "DES"), null);
	}

	private static String aesTransformation(BlockMode mode, Padding padding) {
		// Builds the transformation from the mode's toString, with ISO7816-4Padding for that
		// padding value and NoPadding for any other.
		return "AES/" + mode.toString() + "/"
				+ (padding == Padding.ISO7816_4PADDING ? "ISO7816-4Padding" : "NoPadding");
	}

	public byte[] aesDecrypt(byte[] data, byte[] iv, byte[] key, BlockMode mode, Padding padding)
			throws IOException {
		// In CBC mode a null IV is replaced by 16 zero bytes; every other mode passes no IV at
		// all.
		return cipher(aesTransformation(mode, padding), Cipher.DECRYPT_MODE, data, new SecretKeySpec(key, "AES"),
				mode == BlockMode.CBC ? (iv != null ? iv : new byte[16]) : null);
	}

	public byte[] aesEncrypt(byte[] data, byte[] iv, byte[] key, BlockMode mode, Padding padding)
			throws IOException {
		return cipher(aesTransformation(mode, padding), Cipher.ENCRYPT_MODE, data, new SecretKeySpec(key, "AES"),
				mode == BlockMode.CBC ? (iv != null ? iv : new byte[16]) : null);
	}

	public byte[] rsaDecrypt(byte[] data, RSAKey key) throws IOException {
		// RSAKey does not extend Key, so it is cast here; with NoPadding the data is used as a raw
		// RSA block.
		return cipher("RSA/ECB/NoPadding", Cipher.DECRYPT_MODE, data, (Key) key, null);
	}

	public byte[] rsaEncrypt(byte[] data, RSAKey key) throws IOException {
		return cipher("RSA/ECB/NoPadding", Cipher.ENCRYPT_MODE, data, (Key) key, null);
	}

	public byte[] generateRandomBytes(int numBytes) throws IOException {
		byte[] bytes = new byte[numBytes];
		// A new SecureRandom is made on each call; a negative numBytes fails when the array is
		// created.
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	public KeyPair generateEcKeyPair(EcCurve curveName) throws NoSuchAlgorithmException,
			InvalidAlgorithmParameterException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PROVIDER);
			generator.initialize(new ECGenParameterSpec(curveName.toString()));
			return generator.generateKeyPair();
		}
		catch (java.security.NoSuchProviderException e) {
			// A missing BC provider is reported as NoSuchAlgorithmException, one of the two
			// exceptions this method declares.
			throw new NoSuchAlgorithmException(e.getMessage());
		}
	}

	public byte[] doAesCmac(byte[] data, byte[] key) {
		CMac mac = new CMac(new AESFastEngine());
		mac.init(new KeyParameter(key));
		mac.update(data, 0, data.length);
		// The output length is the MAC size, a full 16-byte AES block for this CMac.
		byte[] out = new byte[mac.getMacSize()];
		mac.doFinal(out, 0);
		return out;
	}

	public AlgorithmParameterSpec getEcPoint(byte[] nonceS, byte[] sharedSecretH, EcCurve curveName) {
		throw new UnsupportedOperationException("Canal PACE no disponible");
	}

	public byte[] getCmsSignatureSignedContent(byte[] signedDataBytes) throws IOException {
		try {
			// The bytes are parsed as CMS SignedData and the encapsulated content is written out;
			// any failure, including unparsable input, becomes an IOException.
			CMSSignedData signedData = new CMSSignedData(signedDataBytes);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			signedData.getSignedContent().write(out);
			return out.toByteArray();
		}
		catch (Exception e) {
			throw new IOException("Error leyendo el contenido firmado: " + e.getMessage(), e);
		}
	}

	public X509Certificate[] validateCmsSignature(byte[] signedDataBytes) throws SignatureException, IOException,
			CertificateException {
		try {
			CMSSignedData signedData = new CMSSignedData(signedDataBytes);
			// Collects every certificate embedded in the SignedData, since a null selector matches
			// all of them.
			Collection certificates = signedData.getCertificates("Collection", PROVIDER).getMatches(null);
			List signers = new ArrayList();
			for (Iterator it = signedData.getSignerInfos().getSigners().iterator(); it.hasNext();) {
				SignerInformation signer = (SignerInformation) it.next();
				X509Certificate signerCertificate = null;
				for (Iterator certs = certificates.iterator(); certs.hasNext();) {
					X509Certificate certificate = (X509Certificate) certs.next();
					// There is no break, so if several certificates match the signer's identifier,
					// the last one wins.
					if (signer.getSID().match(certificate)) {
						signerCertificate = certificate;
					}
				}
				// A signer with no matching certificate, or whose signature fails to verify,
				// rejects the whole structure.
				if (signerCertificate == null || !signer.verify(signerCertificate, PROVIDER)) {
					throw new SignatureException("Firma CMS no válida");
				}
				signers.add(signerCertificate);
			}
			// Signer certificates are returned in signer order; SignedData with no signers gives
			// an empty array.
			return (X509Certificate[]) signers.toArray(new X509Certificate[signers.size()]);
		}
		catch (SignatureException e) {
			throw e;
		}
		catch (Exception e) {
			throw new SignatureException("Error validando la firma CMS: " + e.getMessage(), e);
		}
	}

	public X509Certificate generateCertificate(byte[] encoded) throws CertificateException {
		return generateCertificate(new ByteArrayInputStream(encoded));
	}

	public X509Certificate generateCertificate(InputStream is) throws CertificateException {
		// Uses the default X.509 CertificateFactory, not the BC provider, and casts its result to
		// X509Certificate.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
	}

	public PaceChannelHelper getPaceChannelHelper() {
		return null;
	}
}
