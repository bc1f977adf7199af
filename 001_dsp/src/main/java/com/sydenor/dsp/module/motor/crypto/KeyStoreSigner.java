package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.ParseException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Clase para gestionar la firma digital usando almacenes de claves de Java.
 *
 */
public class KeyStoreSigner extends PrivateKeyCredential {

	private String alias = null;

	static {
		// Runs once when the class loads, before any instance or static log is created.
		MotorBootstrap.init();
	}

	private static final Log log = LogFactory.getLog();

	private transient PrivateKey privateKey = null;

	/**
	 * The default provider is captured when the instance is built; setProvider changes only what
	 * the two-argument signStream uses.
	 */
	private String provider = CryptoUtils.getProvider();

	protected KeyStoreSigner(JceKeyStore ks, String alias, PrivateKey pk, ExtendedCertificate cert,
			ExtendedCertificate[] chain) throws CryptoException {
		// Calls the base setter directly, so the completeness check in the overridden
		// setCertificateChain is not applied at construction.
		super(ks);
		this.privateKey = pk;
		certificate = cert;
		super.setCertificateChain(chain);
		this.alias = alias;
	}

	/**
	 * Construye un objeto <code>KeyStoreSigner</code> a partir de un
	 * almacén de claves, así como de las entidades extraídas de dicho almacén: el
	 * alias utilizado para obtener la clave, la clave privada y el certificado del
	 * firmante.
	 *
	 * @param ks
	 *          Almacén empleado para obtener la clave privada.
	 * @param alias
	 *          Alias con el que se ha obtenido la clave del almacén.
	 * @param pk
	 *          Clave privada.
	 * @param cert
	 *          Certificado del firmante.
	 * @param chain
	 *          Cadena de certificación del firmante.
	 */
	public KeyStoreSigner(KeyStore ks, String alias, PrivateKey pk, ExtendedCertificate cert,
			ExtendedCertificate[] chain) throws CryptoException {
		// Wraps the plain KeyStore so getPrivateKey2 can later look up the key by alias.
		super(new JceKeyStore(ks));
		privateKey = pk;
		certificate = cert;
		super.setCertificateChain(chain);
		this.alias = alias;

	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Devuelve la firma de los datos del stream.
	 *
	 * @param stream
	 *          Stream con los datos
	 * @param digestAlgorithm
	 *          Algoritmo resumen a aplicar.
	 * @return La firma correspondiente a los datos.
	 * @throws CryptoException
	 */
	@Override
	public byte[] signStream(InputStream stream, DigestAlgorithm digestAlgorithm) throws CryptoException {

		return signStream(stream, digestAlgorithm, this.getProvider());

	}

	/**
	 * Devuelve la firma de los datos del stream.
	 *
	 * @param stream
	 *          Stream con los datos
	 * @param digestAlgorithm
	 *          Algoritmo resumen a aplicar.
	 * @param prov
	 *          Proveedor criptográfico preferido.
	 * @return La firma correspondiente a los datos.
	 * @throws CryptoException
	 */
	@Override
	public byte[] signStream(InputStream stream, DigestAlgorithm digestAlgorithm, String prov) throws CryptoException {

		// SHAMD5 is rejected up front, before the validity check or any provider lookup.
		if (DigestAlgorithm.SHAMD5.equals(digestAlgorithm)) {
			throw new CryptoException(13,
					"Signature not supported whith digest algorithm SHAMD5");
		}

		try {

			validateKeyUsage();

			String algorithm = null;
			Signature signature = null;
			// A null digest falls back to DefaultDigest. The name is built as digest plus "WITH"
			// plus key algorithm, e.g. "SHA256" + "WITH" + "RSA" gives "SHA256WITHRSA".
			algorithm = digestAlgorithm == null ? DefaultDigest.getName() : digestAlgorithm.getName();
			algorithm += "WITH" + getKeyAlgorithm();

			log.debug("Realizando firma con algoritmo: " + algorithm);

			// Se intenta con el proveedor indicado, luego el de la aplicación y por último sin proveedor
			try {
				signature = Signature.getInstance(algorithm, prov);
			}
			catch (Exception e) {
				log.info("No ha sido posible obtener una instancia de 'Signature' con proveedor: " + prov + ", error: "
						+ e.getMessage());

				try {
					signature = Signature.getInstance(algorithm, CryptoUtils.getProvider());
				}
				catch (Exception e2) {
					log.info("No ha sido posible obtener una instancia de 'Signature' con proveedor (por defecto de la aplicación): "
							+ CryptoUtils.getProvider() + ", error: " + e.getMessage());

					try {
						signature = Signature.getInstance(algorithm);
					}
					catch (Exception e4) {
						log.info("No ha sido posible obtener una instancia de 'Signature' sin indicar proveedor, error: "
								+ e.getMessage());
						throw e;
					}
				}
			}

			signature.initSign(getPrivateKey2());

			int n;
			byte[] buf;
			// Reads in 1 MiB (1048576-byte) chunks. A short read is copied so update sees exactly
			// n bytes. A read that returns 0 ends the loop just like end of stream.
			buf = new byte[1048576];
			while ((n = stream.read(buf)) != -1 && n != 0) {
				if (n < 1048576) {
					byte[] tmpbuf = new byte[n];
					System.arraycopy(buf, 0, tmpbuf, 0, n);
					signature.update(tmpbuf);
				}
				else {
					signature.update(buf);
				}
			}
			log.debug("Realizamos la firma.");
			return signature.sign();
		}
		catch (InvalidKeyException e) {
			throw new CryptoException(2, e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException(2, e);
		}
		catch (SignatureException e) {
			throw new CryptoException(2, e);
		}
		catch (NoSuchProviderException e) {
			throw new CryptoException(2, e);
		}
		catch (IOException e) {
			throw new CryptoException(2, e);
		}
		catch (RuntimeException e) {
			throw new CryptoException(2, e);
		}
		catch (Exception e) {
			// Every failure in this method surfaces as code 2 with the cause attached.
			throw new CryptoException(2, e);
		}
	}

	/**
	 * Establece la cadena de certificación del firmante. La cadena debe estar
	 * completa, en caso contrario, se producirá un error.
	 *
	 * @param chain
	 *          Cadena de certificación.
	 * @throws CryptoException
	 *           Cuando la cadena de certificación no está completa.
	 */
	@Override
	public void setCertificateChain(ExtendedCertificate[] chain) throws CryptoException {
		// Rejects a chain that does not contain an issuer of this certificate, with code 13.
		if (!CertificateSearchEngine.isIssuedByAnyOf(getCertificate(), chain)) {
			throw new CryptoException(13, "Certificate chain is not complete");
		}
		super.setCertificateChain(chain);
	}

	@Override
	public byte[] decryptData(byte[] data) throws CryptoException {
		try {
			// The cipher transformation is the algorithm name of the certificate's key with PKCS#1 padding,
			// resolved with the application provider. All failures map to code 7.
			Cipher decipher = Cipher.getInstance(CertificateSearchEngine.toOwnCertificate((Certificate) this.certificate).getAlgorithm() + "/None/PKCS1Padding", CryptoUtils.getProvider());
			decipher.init(Cipher.DECRYPT_MODE, this.getPrivateKey2());
			return decipher.doFinal(data);
		}
		catch (CertificateException e) {
			throw new CryptoException(7, e);
		}
		catch (InvalidKeyException e) {
			throw new CryptoException(7, e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException(7, e);
		}
		catch (NoSuchPaddingException e) {
			throw new CryptoException(7, e);
		}
		catch (IllegalStateException e) {
			throw new CryptoException(7, e);
		}
		catch (IllegalBlockSizeException e) {
			throw new CryptoException(7, e);
		}
		catch (BadPaddingException e) {
			throw new CryptoException(7, e);
		}
		catch (NoSuchProviderException e) {
			throw new CryptoException(7, e);
		}
		catch (RuntimeException e) {
			throw new CryptoException(7, e);
		}
	}

	@Override
	public PrivateKey getPrivateKey2() throws CryptoException {

		try {
			// The key is loaded lazily from the key store using the alias password, then kept in
			// the transient field. With neither a key nor an alias, null is returned.
			if (privateKey == null && alias != null) {
				if (getSource() != null) {

					JceKeyStore ks = (JceKeyStore) getSource();

					privateKey = (PrivateKey) ks.getKeyStore().getKey(alias, ks
							.getAliasPassword(alias));
				}
			}
			return privateKey;
		}
		catch (Exception e) {
			throw new CryptoException(13, "Get private key error", e);
		}
	}

	public byte[] signStreamRsa(InputStream stream, DigestAlgorithm digestAlgorithm) throws CryptoException {

		byte[] data;
		try {
			data = HashUtil.digestStream(stream, digestAlgorithm.getName());
			return this.encryptRsa(data, digestAlgorithm);

		}
		catch (Exception e) {
			log.debug("Excepción: " + e.toString());
			throw new CryptoException(2, e);
		}
		catch (Throwable e) {
			log.debug("Throwable: " + e.toString());
			throw new CryptoException(2, "Native code", e);
		}
	}

	public byte[] encryptRsa(byte[] data, DigestAlgorithm resumeDigestAlgorithm) throws CryptoException {

		try {

			this.validateKeyUsage();
			// The digest is first wrapped in a DigestInfo structure, then the RSA private-key
			// operation with PKCS#1 padding runs through the BC provider. This yields a PKCS#1
			// v1.5 signature over a precomputed digest.
			byte[] hash = CryptoUtils.encodeDigestInfo(data, resumeDigestAlgorithm);
			byte[] signed = null;

			Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey2());
			signed = cipher.doFinal(hash);
			return signed;
		}
		catch (Exception e) {
			log.debug("Excepción: " + e.toString());
			throw new CryptoException(2, e);
		}
		catch (Throwable e) {
			log.debug("Throwable: " + e.toString());
			throw new CryptoException(2, "Native code", e);
		}

	}

	/**
	 * Firma de digest de datos utilizando el sistema de firma RSA o DSA
	 *
	 * @param data
	 *          Datos obtenidos del computo de un digest.
	 * @param resumeDigestAlgorithm
	 *          Algoritmo de digest de los datos.
	 * @return Los datos firmados en bruto.
	 */
	@Override
	public byte[] signDigest(byte[] data, DigestAlgorithm resumeDigestAlgorithm) throws CryptoException {
		// resumeDigestAlgorithm must be non-null; equals is called on it.
		if (resumeDigestAlgorithm.equals(DigestAlgorithm.SHAMD5)) {
			throw new CryptoException(13,
					"Signature not supported whith digest algorithm SHAMD5");
		}

		checkDigest(data, resumeDigestAlgorithm);

		try {
			String algName = getKeyAlgorithm();
			// Only RSA and DSA keys are supported; any other key algorithm gives code 6.
			if (algName.equals("RSA")) {
				return encryptRsa(data, resumeDigestAlgorithm);
			}
			else if (algName.equals("DSA")) {
				return CryptoUtils.signDsa(data, getPrivateKey2());
			}
			else {
				throw new CryptoException(6);
			}
		}
		catch (InvalidKeyException e) {
			throw new CryptoException(2, e);
		}
		catch (IOException e) {
			throw new CryptoException(2, e);
		}

	}

	/**
	 * Firma en bruto de datos utilizando el sistema de firma RSA o DSA
	 *
	 * @param data
	 *          Datos obtenidos del computo de un digest.
	 * @param resumeDigestAlgorithm
	 *          Algoritmo de digest de los datos.
	 * @return Los datos firmados en bruto.
	 */
	public byte[] signRaw(byte[] data, DigestAlgorithm resumeDigestAlgorithm) throws CryptoException {
		checkDigest(data, resumeDigestAlgorithm);

		try {
			validateKeyUsage();
			String algName = getKeyAlgorithm();
			if (algName.equals("RSA")) {
				Signature signature;
				try {
					// NoneWithRSA signs the bytes exactly as given, with no DigestInfo wrapping,
					// unlike signDigest. This is the difference between the raw and the digest
					// paths.
					signature = Signature.getInstance("NoneWithRSA");
					signature.initSign(getPrivateKey2());
					signature.update(data);
					return signature.sign();
				}
				catch (Exception e) {
					throw e;
				}

			}
			else if (algName.equals("DSA")) {
				return CryptoUtils.signDsa(data, getPrivateKey2());
			}
			else {
				throw new CryptoException(6);
			}
		}
		catch (InvalidKeyException e) {
			throw new CryptoException(2, e);
		}
		catch (IOException e) {
			throw new CryptoException(2, e);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException(2, e);
		}
		catch (SignatureException e) {
			throw new CryptoException(2, e);
		}
		catch (CertificateExpiredException e) {
			throw new CryptoException(2, e);
		}
		catch (CertificateNotYetValidException e) {
			throw new CryptoException(2, e);
		}
		catch (PrivateKeyUsagePeriodExpiredException e) {
			throw new CryptoException(2, e);
		}
		catch (PrivateKeyUsagePeriodNotYetValidException e) {
			throw new CryptoException(2, e);
		}
		catch (java.security.cert.CertificateException e) {
			throw new CryptoException(2, e);
		}
		catch (ParseException e) {
			throw new CryptoException(2, e);
		}
	}

	@Override
	public void validateKeyUsage() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, java.security.cert.CertificateException {
		// Key usage and validity checks are delegated to the base credential.
		super.checkKeyUsage();
		super.checkCredential();

	}

}
