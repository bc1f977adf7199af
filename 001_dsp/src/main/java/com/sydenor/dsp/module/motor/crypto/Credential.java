package com.sydenor.dsp.module.motor.crypto;

import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodExpiredException;
import com.sydenor.dsp.base.exception.PrivateKeyUsagePeriodNotYetValidException;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.crypto.util.HashUtil;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.util.DateFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.x509.PrivateKeyUsagePeriod;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * Credencial de firma: certificado del firmante y acceso a su clave privada,
 * obtenida de un origen de certificados (CertificateSource).
 *
 * <p>Las implementaciones sobrescriben las operaciones que soportan. Las
 * operaciones se encadenan de modo que cualquier implementación responda a
 * las llamadas de entrada:</p>
 * <ul>
 * <li>firma de un resumen: signBytes -&gt; signDigest -&gt; sign</li>
 * <li>firma de un flujo: signStream (resume el flujo y llama a signBytes)</li>
 * <li>descifrado: decrypt -&gt; decryptData</li>
 * <li>validación: checkValidity -&gt; validate -&gt; validateKeyUsage -&gt; checkCredential</li>
 * </ul>
 */
public abstract class Credential {

	/** OID de la extensión PrivateKeyUsagePeriod. */
	private static final String PRIVATE_KEY_USAGE_PERIOD_OID = "2.5.29.16";

	/** Origen de certificados del que procede la credencial. */
	protected CertificateSource source = null;

	/** Certificado del firmante. */
	protected ExtendedCertificate certificate = null;

	/** Cadena de certificación del firmante. */
	protected ExtendedCertificate[] certificateChain = null;

	/** Algoritmo de resumen por defecto (el de la aplicación al crear la credencial). */
	protected DigestAlgorithm DefaultDigest = CryptoUtils.getDefaultDigest();

	/** Algoritmo de resumen establecido para esta credencial. */
	private DigestAlgorithm digestAlgorithm = null;

	/**
	 * Only the source is stored here; subclasses set the certificate and chain, which stay null
	 * until then.
	 */
	protected Credential(CertificateSource source) {
		this.source = source;
	}

	/**
	 * @return origen de certificados de la credencial.
	 */
	public CertificateSource getSource() {
		return source;
	}

	/**
	 * @return certificado del firmante.
	 * @throws CryptoException si no se puede obtener.
	 */
	public ExtendedCertificate getCertificate() throws CryptoException {
		return certificate;
	}

	/**
	 * @return certificado del firmante.
	 * @throws CryptoException si no se puede obtener.
	 */
	public ExtendedCertificate getSignerCertificate() throws CryptoException {
		// Delegates to getCertificate, so a subclass that overrides getCertificate changes both
		// methods.
		return getCertificate();
	}

	/**
	 * @return cadena de certificación del firmante, o null si no se conoce.
	 * @throws CryptoException si no se puede obtener.
	 */
	public ExtendedCertificate[] getCertificateChain() throws CryptoException {
		return certificateChain;
	}

	/**
	 * Stores the array as given. Null means the chain is unknown.
	 */
	public void setCertificateChain(ExtendedCertificate[] chain) throws CryptoException {
		this.certificateChain = chain;
	}

	/**
	 * @return nombre del algoritmo de la clave del certificado ("RSA", "DSA").
	 * @throws CryptoException si no hay certificado.
	 */
	public String getKeyAlgorithm() throws CryptoException {
		ExtendedCertificate cert = getCertificate();
		// Without a certificate there is no key to name, so this throws with code 5.
		if (cert == null) {
			throw new CryptoException(5, "Credential without certificate");
		}
		return cert.getPublicKey().getAlgorithm();
	}

	/**
	 * @return algoritmo de resumen de la credencial: el establecido o, si no
	 *         hay, el de por defecto.
	 */
	public DigestAlgorithm getDigestAlgorithm() {
		// An algorithm set on this credential always wins over the default.
		if (digestAlgorithm != null) {
			return digestAlgorithm;
		}
		// DefaultDigest is taken when the credential is created. If a subclass sets it to null,
		// the application default at call time is used instead.
		return DefaultDigest != null ? DefaultDigest : CryptoUtils.getDefaultDigest();
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	/**
	 * @return nombre del algoritmo de firma: &lt;DIGEST&gt;WITH&lt;KEY&gt;.
	 * @throws CryptoException si no hay certificado.
	 */
	public String getSignatureAlgorithm() throws CryptoException {
		// For example, a digest named "SHA1" and an RSA key give "SHA1WITHRSA".
		return getDigestAlgorithm().getName() + "WITH" + getKeyAlgorithm();
	}

	/**
	 * Firma los datos de un flujo: calcula su resumen y lo firma.
	 */
	public byte[] signStream(InputStream stream, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// Null means the credential's own algorithm, as given by getDigestAlgorithm.
		if (digestAlgorithm == null) {
			digestAlgorithm = getDigestAlgorithm();
		}
		byte[] digest;
		try {
			digest = HashUtil.digestStream(stream, digestAlgorithm.getName());
		}
		catch (NoSuchAlgorithmException e) {
			throw new CryptoException(1, e);
		}
		// The algorithm used for hashing is passed on, so the digest length and the algorithm
		// agree in checkDigest.
		return signBytes(digest, digestAlgorithm);
	}

	/**
	 * Firma los datos de un flujo con el proveedor indicado, si la
	 * implementación lo admite.
	 */
	public byte[] signStream(InputStream stream, DigestAlgorithm digestAlgorithm, String provider) throws CryptoException {
		// The provider is ignored here. Subclasses that can use a provider override this method.
		return signStream(stream, digestAlgorithm);
	}

	/**
	 * Firma un resumen ya calculado. Es la entrada de firma de todas las
	 * credenciales.
	 *
	 * @param digest resumen de los datos.
	 * @param digestAlgorithm algoritmo con el que se calculó.
	 * @return firma en bruto (PKCS#1 para RSA).
	 */
	public byte[] signBytes(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// Each link of signBytes -> signDigest -> sign can be overridden. A subclass only has to
		// override the one it implements.
		return signDigest(digest, digestAlgorithm);
	}

	public byte[] signDigest(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		return sign(digest, digestAlgorithm);
	}

	public byte[] sign(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// This is reached only when no subclass overrode any link of the signing chain. It throws
		// code 2.
		throw new CryptoException(2, "Operation not supported by " + getClass().getName());
	}

	/**
	 * Firma varios resúmenes calculados con el mismo algoritmo.
	 */
	public byte[][] multiSign(byte[][] digests, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// Results keep the order of the input. The first failure aborts the whole call and returns
		// no partial results. A null array throws NullPointerException.
		byte[][] result = new byte[digests.length][];
		for (int i = 0; i < digests.length; i++) {
			result[i] = signBytes(digests[i], digestAlgorithm);
		}
		return result;
	}

	/**
	 * Descifra datos con la clave privada. Es la entrada de descifrado de todas
	 * las credenciales.
	 */
	public byte[] decrypt(byte[] data) throws CryptoException {
		return decryptData(data);
	}

	public byte[] decryptData(byte[] data) throws CryptoException {
		// This is reached only when the subclass does not override decryption. It throws code 7.
		throw new CryptoException(7, "Operation not supported by " + getClass().getName());
	}

	/**
	 * Comprueba que la credencial se puede usar. Es la entrada de validación
	 * de todas las credenciales.
	 */
	public void checkValidity() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		validate();
	}

	public void validate() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		validateKeyUsage();
	}

	public void validateKeyUsage() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		// Key usage is checked before the dates, so a certificate that cannot sign fails with code
		// 13 even when it has expired.
		checkKeyUsage();
		checkCredential();
	}

	/**
	 * Comprueba el periodo de validez del certificado y el periodo de uso de la
	 * clave privada.
	 */
	protected void checkCredential() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		checkUsagePeriod();
	}

	/**
	 * Comprueba, a la fecha actual, el periodo de validez del certificado y el
	 * de uso de la clave privada (extensión PrivateKeyUsagePeriod).
	 */
	protected void checkUsagePeriod() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		ExtendedCertificate cert = getCertificate();
		if (cert == null) {
			throw new CryptoException(5, "Credential without certificate");
		}
		// One instant is used for both the certificate validity and the private key usage period,
		// so the two checks agree.
		Date now = DateFactory.now();
		cert.checkValidity(now);

		byte[] extension = cert.getExtensionValue(PRIVATE_KEY_USAGE_PERIOD_OID);
		// Without the extension, only the certificate validity period applies.
		if (extension == null) {
			return;
		}
		PrivateKeyUsagePeriod period;
		try {
			// getExtensionValue returns the value wrapped in a DER OCTET STRING.
			// fromExtensionValue unwraps it before parsing.
			period = PrivateKeyUsagePeriod.getInstance(X509ExtensionUtil.fromExtensionValue(extension));
		}
		catch (IOException e) {
			// Parse failures are reported as CertificateException, the same type as other
			// certificate problems.
			throw new CertificateException("PrivateKeyUsagePeriod: " + e.getMessage());
		}
		catch (IllegalArgumentException e) {
			throw new CertificateException("PrivateKeyUsagePeriod: " + e.getMessage());
		}
		// Each bound is optional. The comparisons are strict, so an instant equal to a bound is
		// accepted.
		if (period.getNotBefore() != null && now.before(period.getNotBefore().getDate())) {
			throw new PrivateKeyUsagePeriodNotYetValidException("El periodo de uso de la clave privada comienza el "
					+ period.getNotBefore().getDate());
		}
		if (period.getNotAfter() != null && now.after(period.getNotAfter().getDate())) {
			throw new PrivateKeyUsagePeriodExpiredException("El periodo de uso de la clave privada terminó el "
					+ period.getNotAfter().getDate());
		}
	}

	/**
	 * Comprueba que el uso de clave del certificado (extensión KeyUsage)
	 * permite firmar: digitalSignature o nonRepudiation. Sin la extensión no
	 * hay restricción. No comprueba fechas.
	 */
	protected void checkKeyUsage() throws CryptoException, ParseException, CertificateExpiredException,
			CertificateNotYetValidException, PrivateKeyUsagePeriodExpiredException,
			PrivateKeyUsagePeriodNotYetValidException, CertificateException {
		ExtendedCertificate cert = getCertificate();
		if (cert == null) {
			throw new CryptoException(5, "Credential without certificate");
		}
		boolean[] keyUsage = cert.getKeyUsage();
		if (keyUsage == null) {
			return;
		}
		// KeyUsage bit 0 is digitalSignature and bit 1 is nonRepudiation. The array can be shorter
		// than two, hence the length guards.
		boolean digitalSignature = keyUsage.length > 0 && keyUsage[0];
		boolean nonRepudiation = keyUsage.length > 1 && keyUsage[1];
		if (!digitalSignature && !nonRepudiation) {
			throw new CryptoException(13, "El uso de la clave del certificado no permite firmar: "
					+ cert.getSubjectDN().getName());
		}
	}

	/**
	 * Comprueba que los datos tienen la longitud del resumen indicado.
	 *
	 * @throws CryptoException si no coinciden.
	 */
	protected void checkDigest(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		if (digest == null) {
			throw new CryptoException(13, "Digest is null");
		}
		if (digestAlgorithm == null) {
			throw new CryptoException(6, "null");
		}
		int bits = digestAlgorithm.getDigestBits();
		// Los algoritmos configurados por nombre no conocen su longitud (-1).
		if (bits > 0 && digest.length * 8 != bits) {
			throw new CryptoException(13, "Digest length " + digest.length + " does not match algorithm "
					+ digestAlgorithm.getName());
		}
	}

	protected void checkDigestInput(byte[] digest, DigestAlgorithm digestAlgorithm) throws CryptoException {
		// Same check as checkDigest, kept as a separate hook that subclasses can override.
		checkDigest(digest, digestAlgorithm);
	}
}
