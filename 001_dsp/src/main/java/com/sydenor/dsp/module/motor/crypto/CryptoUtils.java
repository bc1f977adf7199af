package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.certificates.CmsVerifier;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CertificateService;
import com.sydenor.dsp.module.motor.certificates.resolvers.DefaultCertificateResolver;
import com.sydenor.dsp.module.motor.certificates.ChainOptions;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.crypto.algs.EncryptionAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.algs.KeyAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.crypto.util.KeyPairUtil;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.cms.SignatureOptions;
import com.sydenor.dsp.module.motor.cms.pkcs7.Pkcs7Signer;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampManager;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Operations;
import com.sydenor.dsp.module.motor.highlevel.XmlEncOperations;
import com.sydenor.dsp.module.motor.info.VerificationResult;
import com.sydenor.dsp.module.motor.info.SignatureInfo;
import com.sydenor.dsp.module.motor.spv.SignaturePolicyValidatorException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.crypto.signers.DSASigner;
import org.bouncycastle.jce.provider.DSAUtil;
import org.bouncycastle.jce.provider.JCERSACipher;

/**
 * Clase con operaciones criptográficas usadas habitualmente por el resto de
 * clases.
 */
public class CryptoUtils {
	
	static {
		// This runs once, when the class is first loaded, before any static field below is
		// assigned or any method runs.
		MotorBootstrap.init();
	}
	
	public static final DigestAlgorithm DIGEST_MD5 = DigestAlgorithm.MD5; 
	public static final DigestAlgorithm DIGEST_SHA1 = DigestAlgorithm.SHA1;
	public static final DigestAlgorithm DIGEST_SHA256 = DigestAlgorithm.SHA256;
	public static final DigestAlgorithm DIGEST_SHA512 = DigestAlgorithm.SHA512;

	/** Algoritmos de resumen de las referencias (A: MD5, C: SHA-256, D: SHA-512). */
	public static final DigestAlgorithm DIGEST_ALG_A = DIGEST_MD5;
	public static final DigestAlgorithm DIGEST_ALG_C = DIGEST_SHA256;
	public static final DigestAlgorithm DIGEST_ALG_D = DIGEST_SHA512;

	/** Algoritmo de resumen por defecto. */
	public static final DigestAlgorithm DEFAULT_DIGEST_ALGORITHM = DigestAlgorithm.DEFAULT;
	
	public static final EncryptionAlgorithm SYMMETRIC_AES128 = EncryptionAlgorithm.AES128_CBC_ALGORITHM;
	public static final EncryptionAlgorithm SYMMETRIC_AES192 = EncryptionAlgorithm.AES192_CBC_ALGORITHM;
	public static final EncryptionAlgorithm SYMMETRIC_AES256 = EncryptionAlgorithm.AES256_CBC_ALGORITHM;
	public static final EncryptionAlgorithm SYMMETRIC_TRIPLE_DES = EncryptionAlgorithm.TRIPLE_DES_CBC;
	public static final EncryptionAlgorithm SYMMETRIC_CAST5 = EncryptionAlgorithm.CAST5_CBC_ALGORITHM;
	
	private static DigestAlgorithm defaultDigest = DIGEST_SHA256;
	private static EncryptionAlgorithm defaultSymmetric = SYMMETRIC_TRIPLE_DES;
	
	
	/**
	 * Digestion por defecto.  
	 * 
	 * @param input los bytes a digerir
	 * @return los digestion
	 * @throws NoSuchAlgorithmException en caso de problemas
	 */
	public static byte[] digestDefault(byte[] input) throws NoSuchAlgorithmException {
		return HashUtil.sha1(input);
	}
	
	public static byte[] digestSecondary(byte[] input) throws NoSuchAlgorithmException {
		return HashUtil.md5(input);
	}
	
	public static byte[] digestStream(InputStream input) throws NoSuchAlgorithmException, CryptoException {
		return HashUtil.sha1OfStream(input);
	}

	public static byte[] digestStreamByName(InputStream input, String alg) throws NoSuchAlgorithmException, CryptoException {
		return HashUtil.digestStream(input, alg);
	}

	public static Hashtable digestStreamMultiple(InputStream input, DigestAlgorithm[] digestAlgorithms) throws NoSuchAlgorithmException, CryptoException {
		return HashUtil.digestStreamWithAlgorithms(input, digestAlgorithms);		
	}
	
	/**
	 * Implementación del relleno PKCS#1 v1.5.
	 * 
	 * @param input input data
	 * @param blockLength block length
	 * @return byte array representing the input data with PKCS1 v1.5 padding prepended
	 * @throws IOException if an error occurs
	 */
	public static byte[] padToLength(byte[] input, int blockLength) throws IOException {
		// Worked example with blockLength 128 and a 35-byte input. Byte 0 is 0x00 and byte 1 is
		// 0x01, bytes 2 to 91 are 0xFF, byte 92 is the 0x00 separator, and the input fills bytes
		// 93 to 127. The input must be at least three bytes shorter than blockLength. Otherwise
		// the separator overwrites the header or the index goes out of range.
		byte[] output = new byte[blockLength];
		for (int i=0; i<output.length; i++) {
			output[i]= (byte) 0xFF;
		}
		
		// header
		output[0]= 0x00;
		output[1]= 0x01;
		
		// separator between padding and data
		output[blockLength - input.length- 1 ]= 0x00;
		
		System.arraycopy(input, 0, output, blockLength-input.length, input.length);

		return output;
	}

	/**
	 * @param digest
	 * @param alg
	 * @return a valid DigestInfo as a byte array.
	 * @throws IOException
	 */
	public static byte[] encodeDigestInfo(byte[] digest, DigestAlgorithm alg) throws IOException {
		// Parameters are passed as null. verifySignature compares only the OID and the digest, so
		// the parameter field does not take part in its check.
		DERObjectIdentifier bcAlgOid = new DERObjectIdentifier(alg.getOid());
		AlgorithmIdentifier algId     = new AlgorithmIdentifier(bcAlgOid, null);
		DigestInfo dinfo = new DigestInfo(algId, digest);
		return dinfo.getEncoded("DER");
	}
	
	/**
	 * Construye el objeto de la clase BouncyCastle a partir del array de bytes.
	 * 
	 * @param input bytes de entrada
	 * @return objeto BouncyCastle equivalente a los bytes de entrada.
	 * @throws IOException
	 */
	private static DERObject parseDer(byte[] input) throws IOException {
		// Null input gives null instead of an exception.
		if (input == null) {
			return null;
		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(input);
		ASN1InputStream dis = new ASN1InputStream(bais);
		// Only the first DER object is read, and trailing bytes are ignored. An empty array also
		// yields null, since there is no object to read.
		return dis.readObject();
	}
	
	/**
	 * Comprueba la firma.
	 * 
	 * Si la clave pública es RSA entonces la firma se espera en formato PKCS#1
	 * mientras que si la clave es de tipo DSA entonces se espera una secuencia
	 * DER de dos enteros.
	 * 
	 * @param digest digestión de los datos firmados
	 * @param signatureBytes bytes de la firma
	 * @param pbk clave pública
	 * @param digestAlgorithm algoritmo de digestión
	 * @return true si la firma es válida.  En caso contrario devuelve false
	 * 
	 * @throws CryptoException en caso de problemas
	 */
	public static boolean verifySignature(byte[] digest, byte[] signatureBytes, PublicKey pbk, DigestAlgorithm digestAlgorithm)
	throws CryptoException {
		try {
			if (KeyAlgorithm.forName(pbk.getAlgorithm()) == KeyAlgorithm.rsa) {
				// This local subclass exists to reach the protected engineInit and engineDoFinal
				// of the Bouncy Castle RSA cipher directly, so the padded block is undone without
				// looking up a Cipher through a provider.
				class RawRsaCipher extends JCERSACipher.PKCS1v1_5Padding {
					
					/**
					 * Inicializa la clave 
					 */
					public void initWithKey(int mode, Key k)
							throws InvalidKeyException {
						super.engineInit(mode, k, null);
					}
					
					/**
					 * Procesa los bytes cifrados.
					 * 
					 * @param digestInfoBytes Bytes cifrados
					 * @return bytes descifrados
					 * 
					 */
					public byte[] doFinalRaw(byte[] digestInfoBytes) throws IllegalBlockSizeException, BadPaddingException {
						return super.engineDoFinal(digestInfoBytes, 0, digestInfoBytes.length);
					}
				}
				RawRsaCipher signCipher = new RawRsaCipher();

				// Decrypting with the public key strips the PKCS#1 type 1 padding and leaves the
				// DigestInfo. A signature that does not decode under this key throws
				// BadPaddingException, which becomes CryptoException code 10 rather than a false
				// result.
				signCipher.initWithKey(Cipher.DECRYPT_MODE, pbk);
				byte[] digestInfoBytes = signCipher.doFinalRaw(signatureBytes);

				DigestInfo dinfo = DigestInfo.getInstance(parseDer(digestInfoBytes));
				// Both the digest bytes and the DigestInfo algorithm OID must match. The same
				// digest value signed under a different algorithm OID returns false.
				return Arrays.equals(digest, dinfo.getDigest()) && 
						dinfo.getAlgorithmId().getObjectId().getId().equals(digestAlgorithm.getOid());
				
			} else if (KeyAlgorithm.forName(pbk.getAlgorithm()) == KeyAlgorithm.dsa) {
				// The DSA branch accepts only SHA-1, and any other digest algorithm throws code 6
				// before the key is used.
				if (! digestAlgorithm.equals(DigestAlgorithm.SHA1)) {
					throw new CryptoException(6, 
							"DSA solo trabaja con sha1");
				}

				DSASigner signatureEngine = new DSASigner();		
				signatureEngine.init(false, DSAUtil.generatePublicKeyParameter(pbk));
				
				BigInteger[] rs = null;
				try {
					// Any decoding failure becomes a SignatureException and then CryptoException
					// code 10. This covers input that is not a sequence, non-INTEGER elements, or
					// fewer than two elements.
					rs = decodeDsaSignature(signatureBytes);
				} catch (Exception e) {
					throw new SignatureException("error decoding signature bytes.");
				}
				
				// The digest is passed as given, and DSASigner does not hash it again.
				return signatureEngine.verifySignature(digest, rs[0], rs[1]);
				
			} else {
				throw new NoSuchAlgorithmException("Not implemented: " + pbk.getAlgorithm());
			}
		} catch (InvalidKeyException e) {
			throw new CryptoException(10, e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(10, e);
		} catch (SignatureException e) {
			throw new CryptoException(10, e);
		} catch (IllegalStateException e) {
			throw new CryptoException(10, e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(10, e);
		} catch (BadPaddingException e) {
			throw new CryptoException(10, e);
		} catch (IOException e) {
			throw new CryptoException(10, e);
		}
	}

	/**
	 * Convierte la firma DSA codificada como secuencia DER a un par de enteros de tipo 
	 * BigInteger que contienen R y S. 
	 * 
	 * @param signBytes array de bytes con la firma
	 * @return r,s valores bigintegers
	 * @throws IOException
	 */
	private static BigInteger[] decodeDsaSignature(byte[] signBytes) throws IOException {
		
		ByteArrayInputStream baos = new ByteArrayInputStream(signBytes);
		ASN1InputStream derIS = new ASN1InputStream(baos);
		// The first object must be a SEQUENCE holding two INTEGERs. Anything else raises a runtime
		// exception, which verifySignature, the only caller, catches broadly.
		ASN1Sequence s = (ASN1Sequence) derIS.readObject();

	    BigInteger [] rs = new BigInteger[2];
	    rs[0] = ((DERInteger) s.getObjectAt(0)).getValue();
	    rs[1] = ((DERInteger) s.getObjectAt(1)).getValue();
	    return rs;
	}

	/**
	 * Construye la firma DSA codificada en DER.  Dicha firma será una secuencia 
	 * de dos enteros de tipo DER resultantes de R y S.
	 * 
	 * @param r
	 * @param s
	 * @return firma codificada en DER
	 * @throws IOException
	 */
	private static byte[] encodeDsaSignature(BigInteger r, BigInteger s) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DEROutputStream derOS = new DEROutputStream(baos);

		ASN1EncodableVector v = new ASN1EncodableVector();
		
		v.add(new DERInteger(r));
		v.add(new DERInteger(s));
		// This writes SEQUENCE { INTEGER r, INTEGER s }, the same shape that decodeDsaSignature
		// reads and isDerIntegerPair recognises.
		derOS.writeObject(new DERSequence(v));

	    return baos.toByteArray();
	}
	
	/**
	 * Comprueba una firma RSA sobre una clave.
	 */
	public static boolean verifyRsaSignature(PublicKey pbk, byte[] signatureBytes, DigestAlgorithm digestAlgorithm)
	throws IOException, NoSuchAlgorithmException, InvalidKeyException,
			SignatureException, CryptoException {

		// The signed bytes are the DER of the key structure carried inside the
		// SubjectPublicKeyInfo, without its algorithm identifier. verifyRsaSignatureSpki differs
		// only in signing the whole SubjectPublicKeyInfo.
		ByteArrayInputStream bais = new ByteArrayInputStream(pbk.getEncoded());
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) new ASN1InputStream(bais).readObject());
		byte[] keyBytes = spki.getPublicKey().getEncoded();

		// The engine name is built as digest name plus "WithRSA" and resolved through the default
		// JCA provider order, not through getProvider().
		Signature signatureEngine = Signature.getInstance(digestAlgorithm.getName() + "WithRSA");
		signatureEngine.initVerify(pbk);		
		signatureEngine.update(keyBytes);
		
		return signatureEngine.verify(signatureBytes);
	}

	/**
	 * Comprueba una firma RSA sobre un SPKI
	 */
	public static boolean verifyRsaSignatureSpki(PublicKey pbk, byte[] signatureBytes, DigestAlgorithm digestAlgorithm)
	throws IOException, NoSuchAlgorithmException, InvalidKeyException,
			SignatureException, CryptoException {

		ByteArrayInputStream bais = new ByteArrayInputStream(pbk.getEncoded());
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) new ASN1InputStream(bais).readObject());
		byte[] keyBytes = spki.getEncoded();

		Signature signatureEngine = Signature.getInstance(digestAlgorithm.getName() + "WithRSA");
		signatureEngine.initVerify(pbk);		
		signatureEngine.update(keyBytes);
		
		return signatureEngine.verify(signatureBytes);
	}

	/**
	 * Verifica una firma que ha sido realizada sobre el contenido de un flujo.
	 * El flujo se cierra al terminar.
	 */
	public static boolean verifyStreamSignature(InputStream is, byte[] signatureBytes, PublicKey pbk, 
			DigestAlgorithm algorithm) throws CryptoException {
		try {
			// The name has the form digest name + "WITH" + key algorithm, and it is looked up in
			// the provider set by setProvider.
			final String signAlgorithm = algorithm.getName() + "WITH" + pbk.getAlgorithm();

			Signature signatureEngine = Signature.getInstance(signAlgorithm, getProvider());
			signatureEngine.initVerify(pbk);
	
			// The buffer is 1024 * 1024 = 1,048,576 bytes.
			final int bufferSize = 1024 * 1024;
			byte[] buffer = new byte[bufferSize];
			
			int r=0;
			while(((r = is.read(buffer)) != -1) && (r != 0)) {
				// update(byte[]) consumes the whole array, so a short read is copied into an array
				// of exactly r bytes. Only the bytes actually read reach the signature.
				if (r < bufferSize) {
					byte[] rbuffer = new byte[r];
					System.arraycopy(buffer, 0, rbuffer, 0, r);
					signatureEngine.update(rbuffer);
				} else {
					signatureEngine.update(buffer);				
				}
			}

			return signatureEngine.verify(signatureBytes);
		} catch (NoSuchAlgorithmException e1) {
			throw new CryptoException(10, e1);
		} catch (IOException e2) {
			throw new CryptoException(10, e2);
		} catch (NoSuchProviderException e1) {
			throw new CryptoException(10, e1);
		} catch (SignatureException e2) {
			throw new CryptoException(10, e2);
		} catch (InvalidKeyException e1) {
			throw new CryptoException(10, e1);
		} finally {
			// The stream is closed on every exit, including exceptions, and a failure to close is
			// ignored. Callers must not reuse the stream.
			try { is.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Comprueba la firma RSA sobre un digest cualquiera.
	 */
	public static boolean verifyDigestSignature(byte[] digest, byte[] signatureBytes, PublicKey pbk)
	throws CryptoException {
		try {
			if (KeyAlgorithm.forName(pbk.getAlgorithm()) == KeyAlgorithm.rsa) {

				// A DSA key and any other non-RSA key both end as CryptoException code 10.
				Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", CryptoUtils.getProvider());
				cipher.init(Cipher.DECRYPT_MODE, pbk);
				byte[] digestInfoBytes = cipher.doFinal(signatureBytes);
				DigestInfo dinfo = DigestInfo.getInstance(parseDer(digestInfoBytes));
				// Unlike verifySignature, only the digest bytes are compared here, and the
				// algorithm OID in the DigestInfo is not checked.
				return Arrays.equals(digest, dinfo.getDigest());
	
			} else if (KeyAlgorithm.forName(pbk.getAlgorithm()) == KeyAlgorithm.dsa) {
				throw new NoSuchAlgorithmException("Not implemented: " + pbk.getAlgorithm());
			} else {
				throw new NoSuchAlgorithmException("Not implemented: " + pbk.getAlgorithm());
			}

		} catch (InvalidKeyException e) {
			throw new CryptoException(10, e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(10, e);
		} catch (NoSuchProviderException e) {
			throw new CryptoException(10, e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(10, e);
		} catch (IllegalStateException e) {
			throw new CryptoException(10, e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(10, e);
		} catch (BadPaddingException e) {
			throw new CryptoException(10, e);
		} catch (IOException e) {
			throw new CryptoException(10, e);
		}
			
	}

	public static DigestAlgorithm getDefaultDigest() {
		return defaultDigest;
	}

	/**
	 * This replaces process-wide static state that every later call to getDefaultDigest sees.
	 */
	public static void setDefaultDigest(DigestAlgorithm digestAlgorithm) {
		defaultDigest = digestAlgorithm;
	}

	public static EncryptionAlgorithm getDefaultSymmetric() {
		return defaultSymmetric;
	}


	public static void setDefaultSymmetric(EncryptionAlgorithm symmetricAlgorithm) {
		defaultSymmetric = symmetricAlgorithm;
	}
	
	public static final String PROVIDER_BC = "BC";
	public static final String PROVIDER_SUN = "SUN";
	
	public static final String PKCS12_TYPE = "PKCS12";
	public static final String PKCS11_TYPE = "PKCS11";
	public static final String JKS_TYPE = "JKS";
	public static final String X509_TYPE = "X.509";
	public static final String RSA_ALGORITHM = "RSA";

	public static final String CMS_SIGNATURE_OID = "1.2.840.113549.1.9.16.2.14";

	private static String provider = PROVIDER_BC;

	public static final String HMAC_SHA256_ALGORITHM = "HMac-SHA256";
	
	
	public static String getProvider() {
		return provider;
	}

	/**
	 * This name is used by verifyStreamSignature, verifyDigestSignature and generateSymmetricKey,
	 * but not by computeHmac or verifyRsaSignature.
	 */
	public static void setProvider(String provider) {
		CryptoUtils.provider = provider;
	}
	

	/**
	 * Crea una credencial para cifrado autofirmada.
	 * 
	 * @param keyLen
	 * @param cn
	 * @throws CryptoException
	 */
	public static Credential createSelfSignedCredential(int keyLen, String cn) throws CryptoException {
		KeyPair userKp = KeyPairUtil.generateKeyPair(keyLen);
		
		Calendar cal = DateFactory.calendar();
		// The certificate is valid from now until twenty years from now.
		cal.add(Calendar.YEAR, 20);
		
		// Subject and issuer are the same name, and the certificate is signed with the new key
		// pair's own private key, so it is self-signed.
		X509Certificate cert = KeyPairUtil.createCertificate(
				userKp.getPublic(), 
				new DistinguishedName(cn),
				new DistinguishedName(cn),
				new BigInteger(""+System.currentTimeMillis()),
				userKp.getPrivate(),
				DateFactory.now(),
				cal.getTime(),				
				AlgorithmRegistry.DEFAULT,
				null);
		
		try {
			return new CertAndPrivateKeyCredential(ExtendedCertificate.from(cert), userKp.getPrivate());
		} catch (CertificateException e) {
			throw new CryptoException(12, e);
		} 
	}


	/**
	 * Crea una credencial para cifrado firmada por un CA.
	 * 
	 * @param keyLen
	 * @param cron sujeto del certificado
	 * @param emisor emisor del certificado
	 * @param casDN clave privada del emisor
	 * @param registry
	 * @throws CryptoException
	 * @throws CertificateException
	 */
	public static Credential createCredential(int keyLen, String cron, String emisor,
			PrivateKey casDN, AlgorithmRegistry registry) throws CryptoException, CertificateException {
		KeyPair keyPair = KeyPairUtil.generateKeyPair(keyLen);
		
		Calendar cal = DateFactory.calendar();
		cal.add(Calendar.YEAR, 20);
		
		// The certificate carries the newly generated public key but is signed with casDN. The
		// returned credential holds the new private key, not casDN. Its serial is the current time
		// in milliseconds, so two credentials created in the same millisecond share a serial.
		X509Certificate cert = KeyPairUtil.createCertificate(
				keyPair.getPublic(), 
				new DistinguishedName(cron),
				new DistinguishedName(emisor),
				new BigInteger(""+System.currentTimeMillis()),
				casDN,
				DateFactory.now(),
				cal.getTime(),				
				registry,
				null);
		
		return new CertAndPrivateKeyCredential(ExtendedCertificate.from(cert), keyPair.getPrivate());
	}

	/**
	 * Extrae las credenciales de una fuente de certificados
	 * 
	 * @param certSource
	 * @throws CryptoException
	 */
	public static List extractCertificates(CertificateSource certSource) throws CryptoException {
		// One credential is made per listed certificate, in the source's order, and an empty
		// source gives an empty list.
		ExtendedCertificate[] ecertif = certSource.listKeyCertificates();
		List cred = new ArrayList();
		
		for (int i = 0; i < ecertif.length; i++) {
			cred.add(certSource.getCredential(ecertif[i]));
		}
		
		return cred;
	}

	/**
	 * Gets a PKCS7 signature and returns the signed content.
	 * 
	 * @param pk7content
	 */
	public static byte[] unwrapPkcs7(byte[] pk7content) {
		byte[] envelopedContent = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Pkcs7Operations.extractContent(new ByteArrayInputStream(pk7content), baos);
			envelopedContent = baos.toByteArray();
		} catch (PKCS7Exception e) {
			e.printStackTrace();
		}
		
		return envelopedContent;
	}
	
	
	/**
	 * Obtiene un tipo envoltorio PKCS#7 con el tipo recibido como EnvelopedData.
	 * 
	 * @param bytes
	 * @param rcpnt
	 */
	public static byte[] envelopeWithCertificate(byte[] bytes, X509Certificate rcpnt) {
		X509Certificate[] rcpntArray = new X509Certificate[] {rcpnt};
		byte[] xmlBytes = null;
		try {
			// Triple DES is always used here, whatever setDefaultSymmetric holds.
			xmlBytes = XmlEncOperations.encryptPkcs7Bytes(bytes, rcpntArray, CryptoUtils.SYMMETRIC_TRIPLE_DES);
		} catch (PKCS7Exception e) {
			e.printStackTrace();
		}
		
		return xmlBytes;
	}

	/**
	 * Obtiene el certificado del firmante de un mensaje CMS.
	 * 
	 * @param bytes
	 */
	public static X509Certificate extractCertificate(byte[] bytes) {
		DefaultCertificateResolver validator = new DefaultCertificateResolver();
		try {
			validator.setValidationOptions(new ChainOptions(false, false, false));
			
			// Verification runs at the current time with no detached content, no time-stamp
			// manager and CRL checking off. Any exception, or an invalid result, returns null.
			VerificationResult result = verifyCms(bytes, null, DateFactory.now(), null, validator, false);
			if (! result.isValid()) {
				return null;
			}
			
			// With several signers, only the first signer's certificate is returned.
			return ((SignatureInfo)(result.getSignatures().get(0))).getSignerCertificate();
			
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}


	/**
	 * Verifica la firma CMS de un mensaje.
	 * 
	 * @param content
	 * @param detachedBytes
	 * @param referenceDate
	 * @param tsManager
	 * @param validChecker
	 * @param crl
	 * @throws XMLException
	 */
	public static VerificationResult verifyCms(byte[] content, byte[] detachedBytes, Date referenceDate,
			TimeStampManager tsManager, CertificateService validChecker, boolean crl) throws XMLException {
		CertificateSearchEngine engine = new CertificateSearchEngine(validChecker);

	    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 

	    CmsVerifier verifier = new CmsVerifier(engine, tsManager);
	    // Signature and certificate checks are forced on, whatever the verifier options held
	    // before.
	    verifier.getOptions().setCheckSignatures(true);
	    verifier.getOptions().setCheckCertificates(true);

	    return verifier.verify(new ByteArrayInputStream(content), 
	    		(detachedBytes==null)?null:new ByteArrayInputStream(detachedBytes), baos	   
	    		, referenceDate, crl);
	}

	/**
	 * Firma los datos recibidos con la credencial indicada.
	 * 
	 * @param content Datos a firmar
	 * @param crd Credencial del firmante
	 * @param detached opción de firma que se pasa al firmante PKCS#7
	 * @return Bytes PKCS#7 conteniendo la firma
	 */
	public static byte[] processPkcs7Signature(byte[] content, Credential crd, boolean detached) {
		byte[] pkcs7Signature = null;
	    try {
			
			// The digest algorithm comes from the credential, not from getDefaultDigest().
			pkcs7Signature = new Pkcs7Signer(crd, crd.getDigestAlgorithm()).sign(content, detached,
	    			new SignatureOptions());
		} catch (PKCS7Exception e) {
			e.printStackTrace();
		} catch (CryptoException e) {
			e.printStackTrace();
		} catch (SignaturePolicyValidatorException e) {
			e.printStackTrace();
		}
	    
	    return pkcs7Signature;
	}

	public static SecretKey generateSymmetricKey(EncryptionAlgorithm symmetricAlgorithm) throws CryptoException {
		if (symmetricAlgorithm==null) {
			throw new CryptoException(12, "SymmetricAlgorithm is null");
		}
		
		try {
			// The KeyGenerator is looked up by the algorithm's OID string, so the configured
			// provider must recognise that OID as an algorithm name.
			KeyGenerator keyGenerator = KeyGenerator.getInstance(symmetricAlgorithm.getOid(), CryptoUtils.getProvider());
			keyGenerator.init(symmetricAlgorithm.getKeySizeBits());
			return keyGenerator.generateKey();
		} catch (Exception e) {
			throw new CryptoException(12,"Error al generar clave sim\u00e9trica: " + symmetricAlgorithm.getName());
		} 
	}

	/**
	 * Genera una clave simétrica.
	 * 
	 * @param name Algoritmo de la clave
	 * @throws CryptoException
	 */
	public static SecretKey generateSymmetricKeyByName(String name) throws CryptoException {
		// A name missing from algorithmsByName throws code 12 before any key generation.
		EncryptionAlgorithm ea = (EncryptionAlgorithm) EncryptionAlgorithm.algorithmsByName.get(name);
		if (ea == null) {
			throw new CryptoException(12, "Tipo de clave no soportado: " + name);
		}
		
		return generateSymmetricKey(ea);
	}

	public static SecretKey createSecretKey(byte[] keyBytes, String keyType) throws CryptoException {
		EncryptionAlgorithm symmAlg;
		
		if (null == keyType) {
			throw new CryptoException(8, "KeyType is null");
		}
			
		symmAlg = (EncryptionAlgorithm) EncryptionAlgorithm.algorithmsByName.get(keyType);
		if (null == symmAlg) {
			throw new CryptoException(8, keyType);
		}
		
		// Key bytes are used as given, and their length is not checked against the algorithm here.
		// SecretKeySpec rejects null or empty bytes with IllegalArgumentException.
		return new SecretKeySpec(keyBytes, symmAlg.getOid());
	}

	/**
	 * Obtiene el digest MAC HMac-SHA256 sobre el conjunto de datos.
	 * 
	 * @param data
	 * @param key
	 * @param enCodeBase64
	 * @throws CryptoException
	 */
	public static byte[] computeHmac(byte[] data, byte[] key, boolean enCodeBase64) throws CryptoException {
		byte[] mac = null;
		
		// A null key returns an empty array without reading data. A non-null key with null data
		// throws inside the try and becomes CryptoException code 1, and so does an empty key
		// rejected by SecretKeySpec.
		if (null == key) {
			return new byte[0];
		}
		
		SecretKey keySpec = null; 
		
		try {
			keySpec = new SecretKeySpec(key, HMAC_SHA256_ALGORITHM);
			// The Bouncy Castle provider is always used here, regardless of setProvider. The MAC
			// is 32 bytes before any encoding.
			Mac hmac = Mac.getInstance(HMAC_SHA256_ALGORITHM, PROVIDER_BC);
			hmac.init(keySpec);
			hmac.reset();
			hmac.update(data, 0, data.length);
			mac = hmac.doFinal();
			if (enCodeBase64) {
				mac = ByteUtils.finish(mac);
			}
	    } catch (Exception e) {
	    	throw new CryptoException(1, e);
	    }
	    
		return mac;
	}


	/**
	 * Indica si el array de bytes es un DER secuencia de dos enteros.
	 * 
	 * @param rs
	 */
	public static boolean isDerIntegerPair(byte[] rs) {
		// Unreadable input returns false. An empty array reads as null, fails the instanceof test
		// and also returns false. Only the first object is examined.
		try {
			ASN1InputStream derInps = new ASN1InputStream(new ByteArrayInputStream(rs));
			DERObject obj = derInps.readObject();
			// Only DERSequence and DERInteger instances are accepted, so a sequence held in
			// another ASN.1 class returns false.
			if (!(obj instanceof DERSequence)) {
				return false;
			}
			
			DERSequence sq = (DERSequence) obj;
			if (sq.size() != 2) {
				return false;
			}
			
			if ((! (sq.getObjectAt(0) instanceof DERInteger)) ||
					(! (sq.getObjectAt(1) instanceof DERInteger))) {
				return false;
			}

			return true;
		} catch (IOException e) {
		}

		return false;
	}

	/**
	 * Devuelve la firma del conjunto de bytes con el algoritmo DSA (sha1).
	 * 
	 * @param statementBytes
	 * @param pvKey
	 * @throws InvalidKeyException
	 * @throws IOException
	 */
	public static byte[] signDsa(byte[] statementBytes, PrivateKey pvKey) throws InvalidKeyException, IOException {
		DSASigner dsaEngine = new DSASigner();
		dsaEngine.init(true, DSAUtil.generatePrivateKeyParameter(pvKey));
		
		// statementBytes go to the engine as the value to sign, and nothing here hashes them. This
		// matches verifySignature, which also hands DSASigner the digest unhashed.
		BigInteger[] rs = dsaEngine.generateSignature(statementBytes);
		return encodeDsaSignature(rs[0], rs[1]);
	}

	/**
	 * Obtiene TRUE si el certificado es autoridad de certificación.
	 * 
	 * @param certificate
	 */
	public static boolean isCaCertificate(X509Certificate certificate) {
		boolean bc = false;
		
		try {
			ExtendedCertificate ec = ExtendedCertificate.from(certificate);
			// A certificate counts as a CA when BasicConstraints has cA set. A BasicConstraints
			// value that cannot be parsed falls through to the key usage check.
			X509Extension ex = (X509Extension) ec.getExtension(X509Extensions.BasicConstraints.getId());
			if (ex != null) {
				try {
					ASN1Object derObject = ASN1Object.fromByteArray(ex.getValue().getOctets());
					bc = BasicConstraints.getInstance(derObject).isCA();
					
				} catch (IOException e) {
				}
			}
			
			if (! bc) {
				// keyCertSign
				boolean[] keyUsage = ec.getKeyUsage();
				// Index 5 of the X.509 KeyUsage bits is keyCertSign. A certificate with neither
				// extension, or one that fails to load, yields false.
				if (keyUsage != null) {
					bc = keyUsage[5];
				}
			}
		} catch (CertificateException e) {
		} catch (java.security.cert.CertificateException e) {
		}
		
		return bc;
	}



}
