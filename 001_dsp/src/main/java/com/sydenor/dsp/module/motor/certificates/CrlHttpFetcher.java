/*
 * Fetches a CRL from the single HTTP URL given at construction, either by downloading it directly
 * or through CrlCache. getCrl builds a CrlRequest only when a cache name is set, and copies into
 * it the CRL settings held in the certificate's state. It then downloads using connectionConfig as
 * the trust configuration and a timeout read from a system property. getCrls always goes through
 * CrlCache with a direct-URL request and returns the result as a one-element array. checkStatus
 * feeds that array to the inherited verifyCrls. A ConnectionException is rethrown with its code
 * kept and the certificate subject or URL added to the message.
 */
package com.sydenor.dsp.module.motor.certificates;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.conn.ConnParams;
import com.sydenor.dsp.module.motor.conn.ConnectionConfig;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.conn.cache.CrlCache;
import com.sydenor.dsp.module.motor.certificates.status.ResponderGroup;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.CertificateException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;

import java.security.cert.Certificate;

/**
 * <p>Objeto que permite obtener una CRL desde una URL http determinada.
 *
 */
public class CrlHttpFetcher extends CertificateStatusChecker {

	private static final Log log = LogFactory.getLog();

	private String crlUrl = null;
	private ConnectionConfig connectionConfig = null;
	private String cacheName;
	private CacheConfig delegate = null;

	/**
	 * Each shorter constructor delegates with null for the arguments it omits, so a missing cache
	 * name, connection config or cache delegate stays null in the fields.
	 */
	public CrlHttpFetcher(final String crlUrl) {

		this((ExtendedCertificate[]) null, crlUrl);
	}

	public CrlHttpFetcher(final ExtendedCertificate[] trustedCertificates, final String crlUrl) {
		this(trustedCertificates, null, crlUrl);
	}

	public CrlHttpFetcher(final ExtendedCertificate[] trustedCertificates, final String cacheName, final String crlUrl) {
		this(trustedCertificates, cacheName, crlUrl, null);
	}

	public CrlHttpFetcher(final ExtendedCertificate[] trustedCertificates, final String cacheName, final String crlUrl, final ConnectionConfig connectionConfig) {
		this(trustedCertificates, cacheName, crlUrl, connectionConfig, null);
	}

	public CrlHttpFetcher(final ExtendedCertificate[] trustedCertificates, final String cacheName, final String crlUrl, final ConnectionConfig connectionConfig, final CacheConfig delegate) {
		super(trustedCertificates);
		this.cacheName = cacheName;
		this.crlUrl = crlUrl;
		this.connectionConfig = connectionConfig;
		this.delegate = delegate;
	}

	@Override
	public CrlBase getCrl(final ExtendedCertificate cert) throws CRLException, ConnectionException {

		// cert must not be null: its subject name is read for logging before anything else
		// happens.
		log.debug("Realizando petición de CRL de certificado: " + cert.getSubjectDN().getName() + " en URL Http determinada: " + crlUrl);

		CrlRequest req = null;
		try {
			// Without a cache name req stays null, and the download below skips CrlCache entirely.
			if (cacheName != null) {
				req = new CrlRequest(cacheName);
				req.setDelegate(delegate);
				// Converting cert may throw CertificateException, which the catch below turns into
				// a CRLException with code 2 and the subject name.
				req.setCrlSettings(CertificateSearchEngine.toOwnCertificate((Certificate) cert).getState().getCrlSettings());
			}

		} catch (final CertificateException e1) {
			throw new CRLException(2, cert.getSubjectDN().getName(), e1);
		}

		try {

			ConnParams connParams = new ConnParams();
			connParams.setTrustConfig(connectionConfig);
			// Both download paths use the same trust configuration and the same timeout, read from
			// the EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT system property.
			connParams.setTimeout(RemoteResourceDownloader.getSystemPropertyInteger("EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT"));

			if (req == null) {
				return RemoteResourceDownloader.downloadCrlFromUrl(crlUrl, connParams);
			} else {
				return CrlCache.getCrl(req, crlUrl, connParams);
			}
		} catch (final ConnectionException e) {
			// The original code is kept so callers can still branch on it; only the message gains
			// the certificate subject.
			throw new ConnectionException(e.getCode(), "Download crl error, Certificate: " + cert.getSubjectDN().getName(), e);
		}
	}

	@Override
	public String getDescription() {
		return "CRL http URL: " + crlUrl;
	}

	@Override
	public void checkStatus(final ResponderGroup certificates) throws CRLException, ConnectionException {

		log.debug("Realizando petición de CRL para certificados emitidos por: " + certificates.getResponderId().getSubjectDN().getName());
		// The CRLs come from getCrls, so this check always works with a single CRL fetched from
		// crlUrl.
		verifyCrls(certificates, getCrls(), false);
	}

	@Override
	public CrlBase[] getCrls() throws CRLException, ConnectionException {

		log.debug("Realizando petición de CRL en URL Http: " + crlUrl);

		CrlBase crl = null;

		// Unlike getCrl, this path always builds a request, even when cacheName is null, and
		// copies no certificate CRL settings because there is no certificate here.
		CrlRequest req = new CrlRequest(cacheName);
		req.setDelegate(delegate);
		req.setDirectUrl(true);

		try {
			ConnParams connParams = new ConnParams();
			connParams.setTrustConfig(connectionConfig);
			connParams.setTimeout(RemoteResourceDownloader.getSystemPropertyInteger("EAS_TSP_CRL_HTTP_CONNECTION_TIMEOUT"));

			crl = CrlCache.getCrl(req, crlUrl, connParams);

		} catch (final ConnectionException e) {
			throw new ConnectionException(e.getCode(), "Download crl error URL Http: " + crlUrl, e);
		}

		// Wraps the single CRL so the result fits the array form used by the superclass.
		return new CrlBase[] { crl };
	}

}
