package com.sydenor.dsp.module.motor.cms.ts;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.cms.ts.data.RequestData;
import com.sydenor.dsp.module.motor.cms.ts.data.ResponseData;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.TimeStampException;

/**
 * Envía las peticiones de sellado de tiempo por HTTP(S) (RFC 3161, application/timestamp-query).
 */
public class TSRequestResolverHttpImpl implements TSRequestResolver {

	private final Log log = LogFactory.getLog();

	/**
	 * URL de la TSA.
	 */
	private String url = null;

	/**
	 * Credencial para la autenticación de cliente SSL; null sin autenticación.
	 */
	private Credential credential = null;

	/**
	 * Without a credential the connection makes no SSL client authentication.
	 */
	public TSRequestResolverHttpImpl(String url) {
		this(url, null);
	}

	public TSRequestResolverHttpImpl(String url, Credential credential) {
		this.url = url;
		this.credential = credential;
	}

	/**
	 * The request's own URL, when it has one, takes precedence over the resolver's.
	 */
	public ResponseData send(RequestData request) throws TimeStampException, ConnectionException {
		// The request URL wins even when the resolver has its own, so one resolver can serve
		// several TSAs.
		String target = (request.getUrl() != null) ? request.getUrl() : this.url;
		if (target == null) {
			// Code 1 is thrown when neither the request nor the resolver has a URL.
			throw new TimeStampException(1, "TSA url is null");
		}
		log.debug("Enviando petición de TimeStamp a: " + target);
		// The same credential is used whichever target is chosen.
		byte[] response = RemoteResourceDownloader.requestTimestampWithCredential(
				request.getTokenBytes(), target, credential, null);
		// The raw bytes are wrapped without parsing, so a TSA refusal is only detected by whoever
		// parses the response.
		return new ResponseData(response);
	}

	public String getUrl() {
		return url;
	}

	public Credential getCredential() {
		return credential;
	}
}
