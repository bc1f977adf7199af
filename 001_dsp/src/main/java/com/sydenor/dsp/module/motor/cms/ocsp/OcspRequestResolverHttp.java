/*
 * Sends OCSP requests over HTTP to one fixed URL, either directly through RemoteResourceDownloader
 * or through CrlCache when a repository id was given at construction. The shorter constructors
 * pass null for anything omitted down to the four-argument one. Only a non-null repositoryId
 * creates the cache key, which keeps the CacheConfig as its delegate. Each sendRequest builds a
 * fresh ConnParams from the connection config and a timeout read from a system property, and
 * either path uses it.
 */
package com.sydenor.dsp.module.motor.cms.ocsp;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.conn.ConnParams;
import com.sydenor.dsp.module.motor.conn.ConnectionConfig;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.conn.cache.CrlCache;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.IOException;

import org.bouncycastle.ocsp.OCSPReq;

public class OcspRequestResolverHttp implements OcspRequestResolver {

	private Log log;
	/**
	 * Cache key for this resolver. It stays null when no repositoryId was given, and then
	 * sendRequest skips the cache entirely. It is shared by every call, and its enabled flag is
	 * written again on each cached call.
	 */
	private OcspRequestKey ocspRequestKey = null;
	
	/**
	 * URL del servicio OCSP
	 */
	private String url = null;
	private ConnectionConfig connection = null;
	
	public OcspRequestResolverHttp(String url) {
		this(url, null);
	}
	
	public OcspRequestResolverHttp(String url, String repositoryId) {
		this(url, repositoryId, null);
	}
	
	public OcspRequestResolverHttp(String url, String repositoryId, ConnectionConfig connection) {
			this(url, repositoryId, connection, null);
	}
	
	public OcspRequestResolverHttp(String url, String repositoryId, ConnectionConfig connection, CacheConfig cacheConfig) {
		this.log = LogFactory.getLog();
		
		this.log.debug("Instancia de OCSPRequestResolverHttp: " + url);
		
		this.url = url;
		this.connection = connection;
		
		if( repositoryId != null ) {
			this.ocspRequestKey = new OcspRequestKey(repositoryId);
			this.ocspRequestKey.setDelegate(cacheConfig);
		}
	}
	
	public OcspResponse sendRequest(OCSPReq ocspReq, ExtendedCertificate[] extendedCertChain) throws ConnectionException, OCSPException {
		OcspResponse ocspResponse = null;

		ConnectionConfig connection = this.getConnection(); 
		
		ConnParams params = new ConnParams();
		params.setTrustConfig(connection);
		params.setTimeout(RemoteResourceDownloader.getSystemPropertyInteger("EAS_TSP_OCSP_HTTP_CONNECTION_TIMEOUT"));
		
		// En caso de que no hayamos especificado caché lanzamos la petición directamente
		if( this.ocspRequestKey == null ) {
			// Realizamos la solicitud
			try {
				ocspResponse = RemoteResourceDownloader.requestOcspResponse(ocspReq.getEncoded(), this.getUrl(), params);
			} catch(IOException e) {
				throw new OCSPException(2, e);
			}		
		}else {
			// The state of the chain's first certificate decides whether the cache may be used;
			// with no chain the cache is always enabled. The flag is set on the shared key before
			// each lookup, so it never carries over from an earlier call.
			if (extendedCertChain != null) {
				// Obtenemos si se pueden utilizar las caches 
				boolean cacheEnable = extendedCertChain[0].getState().isCacheEnabled();
				this.ocspRequestKey.setEnabled(cacheEnable);	
			}
			else
				ocspRequestKey.setEnabled(true);
			
			// Obtenemos la respuesta al OCSP de la cache
			ocspResponse = CrlCache.getResponse(ocspRequestKey, ocspReq, this.getUrl(), params);
		}
		
		return ocspResponse;
	}
	
	@Override
	public String getDescription() {
		return "OCSP http URL: " + this.url;
	}

	public String getUrl() {
		return this.url;
	}

	public ConnectionConfig getConnection() {
		return connection;
	}
}
