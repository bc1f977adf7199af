package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.module.motor.cms.ts.bcadapted.BcTimeStampToken;
import com.sydenor.dsp.module.motor.cms.ts.data.TimeStampResponse;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.util.Date;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * Sello de tiempo (TimeStampToken codificado) con acceso a sus datos y a su verificador.
 */
public class TimeStampToken {

	private byte[] encoded = null;
	private TimeStampResponse response = null;
	private BcTimeStampToken token = null;

	/**
	 * @param encoded the token's ContentInfo, without the TimeStampResp around it.
	 */
	public TimeStampToken(byte[] encoded) throws TimeStampException {
		// getEncoded returns the DER of the parsed token, not these bytes, so the two can differ
		// for non-DER input.
		this.encoded = encoded;
		this.response = new TimeStampResponse(encoded, true, true);
		this.token = response.getParser();
		if (this.token == null) {
			// Code 7 is thrown when the bytes parse but contain no token.
			throw new TimeStampException(7, "TimeStampToken not found");
		}
	}

	/**
	 * The verifier of this token.
	 */
	public TimeStampVerifier2 toResponse() {
		return response.getToken();
	}

	/**
	 * Name of the hash algorithm of the message imprint (SHA1, SHA256...). TimeStampTokenData
	 * reads the imprint algorithm through this method.
	 */
	public String getSerialNumber() {
		return token.getTimeStampInfo().getHashAlgorithmName();
	}

	/**
	 * The TSA name the token carries, or null when it has none.
	 */
	public String getTsaName() {
		GeneralName tsa = token.getTimeStampInfo().getTsa();
		// The string form of the GeneralName's name; the name-type tag is not included.
		return (tsa == null) ? null : tsa.getName().toString();
	}

	public Date getGenTime() {
		return token.getTimeStampInfo().getGenTime();
	}

	/**
	 * DER encoding of the token.
	 */
	public byte[] getEncoded() {
		return token.getEncoded();
	}
}
