package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ts.data.ResponseData;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.crypto.CryptoUtils;
import com.sydenor.dsp.module.motor.crypto.algs.DigestAlgorithm;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.CryptoException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * Obtiene sellos de tiempo de una TSA (a través de un TimeStampClient) y fija cómo se
 * comprueban los sellos: certificado de la TSA (uso extendido de clave 'timeStamping') y su
 * marca de extensión crítica.
 */
public class TimeStampManager {

	private final Log log = LogFactory.getLog();

	private TimeStampClient client = null;

	/**
	 * Algoritmo con el que se resumen los datos a sellar.
	 */
	private DigestAlgorithm digestAlgorithm = null;

	/**
	 * RFC 3161 strict check of the TSA certificate (ExtendedKeyUsage solely timeStamping).
	 */
	private boolean checkCertificates = true;

	/**
	 * The ExtendedKeyUsage extension of the TSA certificate must be critical.
	 */
	private boolean checkSignature = true;

	/**
	 * The properties are read once, here. Later changes to them are not seen, but the setters
	 * still override these values.
	 */
	public TimeStampManager(TimeStampClient client) {
		this.client = client;
		// Applet properties checkTimeStampingKeyPurposeObligatory / Critical.
		String obligatory = System.getProperty("checkTimeStampingKeyPurposeObligatory");
		if (obligatory != null) {
			// An absent property keeps the default true. Any value other than "true", ignoring
			// case, sets false.
			this.checkCertificates = Boolean.valueOf(obligatory).booleanValue();
		}
		String critical = System.getProperty("checkTimeStampingKeyPurposeCritical");
		if (critical != null) {
			this.checkSignature = Boolean.valueOf(critical).booleanValue();
		}
	}

	/**
	 * Digests the stream and asks the TSA for a timestamp over the digest.
	 */
	public TimeStampResponse requestFromStream(InputStream data)
			throws TimeStampException, ConnectionException, CryptoException {
		// The default digest is used when none has been set.
		DigestAlgorithm alg = getDigestAlgorithm();
		try {
			// The whole stream is read to compute the digest.
			byte[] digest = CryptoUtils.digestStreamByName(data, alg.getName());
			return requestFromDigest(digest, alg);
		} catch (NoSuchAlgorithmException e) {
			// An unknown digest name is reported as CryptoException code 6.
			throw new CryptoException(6, e);
		}
	}

	/**
	 * Asks the TSA for a timestamp over an already computed digest.
	 */
	public TimeStampResponse requestFromDigest(byte[] digest, DigestAlgorithm alg)
			throws TimeStampException, ConnectionException {
		// A null client is only detected here, at request time, not by the constructor.
		if (client == null) {
			throw new TimeStampException(1, "TimeStampClient is null");
		}
		log.debug("Solicitando TimeStamp con algoritmo: " + alg.getName());
		ResponseData response = client.requestTimeStamp(digest, alg);
		// The TSA answers a complete TimeStampResp.
		return new TimeStampResponse(response.getEncoded(), true, false);
	}

	/**
	 * Parses an encoded TimeStampToken (the ContentInfo, without the TimeStampResp around it).
	 */
	public static TimeStampVerifier2 parseToken(byte[] token) throws TimeStampException {
		// Unlike requestFromDigest, the third flag is true because these bytes are a bare token.
		return new TimeStampResponse(token, true, true).getToken();
	}

	public TimeStampClient getClient() {
		return client;
	}

	public DigestAlgorithm getDigestAlgorithm() {
		// Callers always get an algorithm: the configured one, or the default when none is set.
		return (digestAlgorithm != null) ? digestAlgorithm : CryptoUtils.getDefaultDigest();
	}

	public void setDigestAlgorithm(DigestAlgorithm digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public boolean isCheckCertificates() {
		return checkCertificates;
	}

	public void setCheckCertificates(boolean checkCertificates) {
		this.checkCertificates = checkCertificates;
	}

	public boolean isCheckSignature() {
		return checkSignature;
	}

	public void setCheckSignature(boolean checkSignature) {
		this.checkSignature = checkSignature;
	}
}
