package com.sydenor.dsp.module.motor.crypto;

import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * Credencial cuya clave privada se maneja en software (en la JVM), frente a
 * las que firman en un dispositivo o servicio externo.
 */
public abstract class SoftwareCredential extends Credential {

	protected SoftwareCredential(CertificateSource source) {
		super(source);
	}

	/**
	 * Comprueba una firma realizada en dos pasos: que la firma recibida
	 * corresponde, con la clave pública del certificado, a los datos que se
	 * firmaron (el resumen, o su DigestInfo).
	 *
	 * @param signature firma recibida.
	 * @param signedData datos que se enviaron a firmar.
	 * @param signerCertificate certificado del firmante.
	 * @return true si la firma corresponde a los datos.
	 */
	public static boolean verifyIntermediateSignature(byte[] signature, byte[] signedData,
			X509Certificate signerCertificate) {
		// Missing input returns false instead of throwing.
		if (signature == null || signedData == null || signerCertificate == null) {
			return false;
		}
		try {
			PublicKey publicKey = signerCertificate.getPublicKey();
			if (publicKey instanceof RSAPublicKey) {
				// Se recupera el bloque PKCS#1 firmado
				Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", CryptoUtils.getProvider());
				cipher.init(Cipher.DECRYPT_MODE, publicKey);
				byte[] recovered = cipher.doFinal(signature);
				// This matches when the signed data was the block itself, such as a DigestInfo.
				if (Arrays.equals(recovered, signedData)) {
					return true;
				}
				// Otherwise the block is parsed as a DigestInfo and only its digest is compared. A
				// parse failure ends in the catch and returns false.
				DigestInfo digestInfo = new DigestInfo(
						(org.bouncycastle.asn1.ASN1Sequence) ASN1Object.fromByteArray(recovered));
				return Arrays.equals(digestInfo.getDigest(), signedData);
			}
			// EC keys report "EC", but the signature name needs "ECDSA". With "NONEwith",
			// signedData is treated as already hashed.
			String keyAlgorithm = "EC".equals(publicKey.getAlgorithm()) ? "ECDSA" : publicKey.getAlgorithm();
			Signature verifier = Signature.getInstance("NONEwith" + keyAlgorithm, CryptoUtils.getProvider());
			verifier.initVerify(publicKey);
			verifier.update(signedData);
			return verifier.verify(signature);
		}
		catch (Exception e) {
			// Any failure, including an unknown algorithm or provider, counts as a signature that
			// does not match.
			return false;
		}
	}
}
