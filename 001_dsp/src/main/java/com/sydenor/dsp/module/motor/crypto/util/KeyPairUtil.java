package com.sydenor.dsp.module.motor.crypto.util;

import com.sydenor.dsp.module.motor.asn1.x509.DistinguishedName;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.AlgorithmRegistry;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Generación de pares de claves RSA y de certificados X.509 v3 para ellos.
 */
public class KeyPairUtil {

	/**
	 * This is a static utility class and is never instantiated.
	 */
	private KeyPairUtil() {
	}

	/**
	 * Genera un par de claves RSA.
	 *
	 * @param keyLen longitud de la clave en bits.
	 * @throws CryptoException si no se puede generar.
	 */
	public static KeyPair generateKeyPair(int keyLen) throws CryptoException {
		try {
			// The RSA generator comes from the configured provider, so the key type does not
			// depend on the JVM's default provider order.
			KeyPairGenerator generator = KeyPairGenerator.getInstance(CryptoUtils.RSA_ALGORITHM, CryptoUtils.getProvider());
			// keyLen is passed on unchanged. A length the provider rejects surfaces as code 12.
			generator.initialize(keyLen);
			return generator.generateKeyPair();
		}
		catch (Exception e) {
			throw new CryptoException(12, e);
		}
	}

	/**
	 * Crea un certificado X.509 v3 para una clave pública, firmado con la
	 * clave privada del emisor.
	 *
	 * @param publicKey clave pública del sujeto.
	 * @param subject nombre del sujeto.
	 * @param issuer nombre del emisor.
	 * @param serial número de serie.
	 * @param issuerKey clave privada del emisor.
	 * @param notBefore inicio de validez.
	 * @param notAfter fin de validez.
	 * @param algorithm algoritmo de firma.
	 * @param extensions extensiones a incluir, o null.
	 * @throws CryptoException si no se puede crear.
	 */
	public static X509Certificate createCertificate(PublicKey publicKey, DistinguishedName subject,
			DistinguishedName issuer, BigInteger serial, PrivateKey issuerKey, Date notBefore, Date notAfter,
			AlgorithmRegistry algorithm, X509Extensions extensions) throws CryptoException {
		try {
			X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
			generator.setSerialNumber(serial);
			// The names are built from their DER encoding, which keeps attribute order and string
			// types as encoded.
			generator.setIssuerDN(new X500Principal(issuer.getEncoded()));
			generator.setSubjectDN(new X500Principal(subject.getEncoded()));
			generator.setNotBefore(notBefore);
			generator.setNotAfter(notAfter);
			generator.setPublicKey(publicKey);
			// An unknown algorithm name is not caught here. It fails when generate is called and
			// becomes code 12.
			generator.setSignatureAlgorithm(algorithm.getName());
			if (extensions != null) {
				// Extensions are copied in enumeration order, and each keeps its criticality flag.
				Enumeration oids = extensions.oids();
				while (oids.hasMoreElements()) {
					DERObjectIdentifier oid = (DERObjectIdentifier) oids.nextElement();
					X509Extension extension = extensions.getExtension(oid);
					// getOctets is the DER value inside the extension's OCTET STRING, which is
					// what addExtension expects.
					generator.addExtension(oid, extension.isCritical(), extension.getValue().getOctets());
				}
			}
			// For a self-signed certificate, issuerKey is the private key of publicKey and issuer
			// equals subject.
			return generator.generate(issuerKey, CryptoUtils.getProvider());
		}
		catch (Exception e) {
			// Every failure, whether from a name, a date, an extension or signing, is reported
			// with code 12.
			throw new CryptoException(12, e);
		}
	}
}
