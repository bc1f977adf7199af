package com.sydenor.dsp.module.motor.cms.ts.data;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import org.bouncycastle.tsp.TSPException;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.BcTimeStampToken;
import com.sydenor.dsp.module.motor.cms.ts.bcadapted.TimeStampResponseBc2;
import com.sydenor.dsp.module.motor.cms.ts.TimeStampVerifier2;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;

/**
 * Respuesta de una petición de sellado de tiempo
 * 
 * Esta clase está compuesta por una estructura TimestampResp o TimestampToken
 */
public class TimeStampResponse {
	private boolean valid = true;
	private boolean fullResponse = true;
	private byte[] responseBytes = null;
	private TimeStampResponseBc2 timeStampResponse = null;
	private TimeStampVerifier2 parser = null;
	private BcTimeStampToken token = null;
	private Date genTime = null;
	private ExtendedCertificate tsaCertificate = null;
	private ExtendedCertificate[] certificates = null;

	/**
	 * The bytes come from the parsed response, so they are a complete TimeStampResp. Passing
	 * fullResponse as false makes encodeResponse return them unchanged.
	 */
	public TimeStampResponse(TimeStampResponseBc2 timeStampResponse)
			throws TimeStampException, IOException {
		initialize(timeStampResponse, timeStampResponse.getEncoded(), true, false);
	}

	/**
	 * With fullResponse true, responseBytes are read as the token's ContentInfo and wrapped into a
	 * TimeStampResp. With false, they must already be a complete TimeStampResp. Passing valid as
	 * false makes construction throw.
	 */
	public TimeStampResponse(byte[] responseBytes, boolean valid,
			boolean fullResponse) throws TimeStampException {
		initialize(null, responseBytes, valid, fullResponse);
	}

	/**
	 * Inicializa la respuesta.
	 * 
	 * 
	 * @param timeStampResponseBc2
	 *            instancia de TimeStampResponse con la respuesta.
	 * @param responseBytes
	 *            byte[] con la respuesta binaria.
	 * @param valid
	 *            true si es una respuesta válida.
	 * @param fullResponse
	 *            true si únicamente se recibe la estructura de TimeStampToken
	 *            o false si se recibe la respuesta completa.
	 * @throws TimeStampException
	 */
	private void initialize(TimeStampResponseBc2 timeStampResponseBc2,
			byte[] responseBytes, boolean valid, boolean fullResponse)
			throws TimeStampException {
		try {
			// These three fields must be assigned first, because encodeResponse reads all of them.
			// It is called below when no parsed response is given.
			this.responseBytes = responseBytes;
			this.valid = valid;
			this.fullResponse = fullResponse;
			// This throws before any parsing, so a constructed instance always has valid set to
			// true.
			if (!this.valid) {
				throw new TimeStampException(8, "RFC 3161 Timestamp");
			}
			// With no parsed response, the bytes are first brought to TimeStampResp form by
			// encodeResponse and then parsed.
			if (timeStampResponseBc2 == null)
				this.timeStampResponse = new TimeStampResponseBc2(encodeResponse());
			else
				this.timeStampResponse = timeStampResponseBc2;
			this.token = this.timeStampResponse.getTimeStampToken();

			this.parser = new TimeStampVerifier2(
					this.timeStampResponse);
			// Without a token, genTime, tsaCertificate and certificates stay null. The verifier is
			// still built from the response.
			if (this.token != null) {
				this.genTime = this.token
						.getTimeStampInfo().getGenTime();

				this.tsaCertificate = ExtendedCertificate
						.getInstance(parser
								.getSignerCertificate());

				ExtendedCertificate[] chain = parser
						.getCertificateChain();
				// Each chain entry goes through ExtendedCertificate.getInstance again, keeping the
				// order returned by the verifier.
				this.certificates = new ExtendedCertificate[chain.length];
				for (int i = 0; i < chain.length; i++)
					certificates[i] = ExtendedCertificate
							.getInstance(chain[i]);
			}
		} catch (TSPException ex) {
			// Every failure while initializing is reported as code 7, with the original exception
			// as cause.
			throw new TimeStampException(7, ex);
		}catch (CertificateException ex) {
			throw new TimeStampException(7, ex);
		} catch (IOException ex) {
			throw new TimeStampException(7, ex);
		} catch (Exception ex) {
			throw new TimeStampException(7, ex);
		}
	}

	/**
	 * Devuelve true si es una respuesta válida.
	 * 
	 * @return true si es una respuesta válida.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Devuelve únicamente la estructura TimeStampToken sin los datos de
	 * autenticación y certificación. Si la respuesta original ya tenía el
	 * formato TimeStampToken se devuelve la respuesta original.
	 * 
	 * @return byte[] con la estructura TimeStampToken.
	 * @throws TimeStampException 
	 */
	public byte[] getTokenBytes() throws TimeStampException {
		try {
			if (!valid) {
				throw new TimeStampException(8, "RFC 3161 Timestamp");
			}
			// For a complete TimeStampResp, the bytes are parsed again on every call to extract
			// the token encoding.
			return fullResponse ? responseBytes
					: new TimeStampResponseBc2(
							responseBytes).getTimeStampToken().getEncoded();
		} catch (IOException e) {
			throw new TimeStampException(8, e);
		} catch (TSPException e) {
			throw new TimeStampException(8, e);
		}
	}

	/**
	 * Devuelve el formato completo de la respuesta (timestampResp +
	 * timeStampToken) para almacenarla en formato de fichero. Si la respuesta
	 * original ya tenía el formato TimeStampToken se crea el timeStampResp
	 * 
	 * @return byte[] con la estructura TimeStampResp.
	 * @throws TimeStampException
	 */
	public byte[] encodeResponse() throws TimeStampException {
		try {
			if (!valid) {
				throw new TimeStampException(8, "RFC 3161 Timestamp");
			}
			// Here responseBytes hold only the token. The TimeStampResp around it is built locally
			// with a fixed status, not the status the server sent.
			if (fullResponse) {
				ContentInfo cont = ContentInfo
						.getInstance(new ASN1InputStream(
								new ByteArrayInputStream(responseBytes))
								.readObject());
				PKIStatusInfo statusInfo = buildStatusInfo();
				TimeStampResp tsr = new TimeStampResp(statusInfo, cont);
				return tsr.getEncoded();
			} else {
				return responseBytes;
			}

		} catch (IOException ex) {
			throw new TimeStampException(8, ex);
		}
	}

	/**
	 * Crea el PKIStatusInfo para crear el TimeStampResponse.
	 * 
	 * @return PKIStatusInfo constrído.
	 */
	private PKIStatusInfo buildStatusInfo() {
		// Status 0 is "granted" in the RFC 3161 PKIStatus, and the free text is constant.
		ASN1EncodableVector status = new ASN1EncodableVector();
		status.add(new DERInteger(0));
		ASN1EncodableVector statusString = new ASN1EncodableVector();
		statusString.add(new DERUTF8String("Operation Okay"));
		status.add(new PKIFreeText(new DERSequence(statusString)));
		return new PKIStatusInfo(new DERSequence(status));
	}

	/**
	 * Devuelve la instancia devuelta en la creación de la respuesta. Si se
	 * creó la respuesta a partir de un fichero binario, se construye la
	 * respuesta a partir del formato básico de TimestampToken, con el
	 * TimeStampResp construido automáticamente.
	 * 
	 * @return instancia de TimeStampResponse con la respuesta.
	 */
	public TimeStampResponseBc2 getTimeStampResponse() {
		return timeStampResponse;
	}

	/**
	 * Devuelve el timestamp parseado con la librería de parseo.
	 * 
	 * @return timestamp.
	 */
	public TimeStampVerifier2 getToken() {
		// Returns the TimeStampVerifier2 built in initialize. The token itself is returned by
		// getParser.
		return parser;
	}

	/**
	 * Devuelve el Timestamp creado por BouncyCastle.
	 * 
	 * @return Timestamp
	 */
	public BcTimeStampToken getParser() {
		// Returns the BouncyCastle token, which is null when the response carried none.
		return this.token;
	}

	/**
	 * Devuelve la fecha del fellado de tiempo.
	 * 
	 * @return fecha del sello de tiempo.
	 */
	public Date getGenTime() {
		// Null when the response had no token.
		return genTime;
	}

	/**
	 * Devuelve el certificado del TSA o null si no se dispone de dicho
	 * certificado.
	 * 
	 * @return el certificado del TSA
	 */
	public ExtendedCertificate getTsaCertificate() {
		return tsaCertificate;
	}

	/**
	 * Certificado de la TSA (ver getTsaCertificate).
	 */
	public ExtendedCertificate getSignerCertificate() {
		return tsaCertificate;
	}

	/**
	 * Devuelve el TimeStampToken codificado (ver getTokenBytes).
	 * 
	 * @return byte[] con la estructura TimeStampToken.
	 * @throws TimeStampException
	 */
	public byte[] getTimeStampToken() throws TimeStampException {
		return getTokenBytes();
	}

	/**
	 * Devuelve la cadena de certificación completa.El primero corresponde al TSA
	 * y el último al raíz.
	 * 
	 * @return array con la cadena de certificación completa.
	 */
	public ExtendedCertificate[] getCertificates() {
		// Null when there was no token. Otherwise this is the same array built in initialize, so
		// changes made by a caller are seen by later calls.
		return certificates;
	}
}
