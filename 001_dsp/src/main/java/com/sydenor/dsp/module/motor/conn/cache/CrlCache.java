package com.sydenor.dsp.module.motor.conn.cache;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CrlBase;
import com.sydenor.dsp.module.motor.certificates.CrlRequest;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspRequestKey;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspResponse;
import com.sydenor.dsp.module.motor.conn.ConnParams;
import com.sydenor.dsp.module.motor.conn.ConnectionUrlRecorder;
import com.sydenor.dsp.module.motor.conn.RemoteResourceDownloader;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;
import com.sydenor.dsp.module.motor.delegate.OcspCache;
import com.sydenor.dsp.module.motor.exception.CRLException;
import com.sydenor.dsp.module.motor.exception.ConnectionException;
import com.sydenor.dsp.module.motor.exception.OCSPException;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.ocsp.OCSPReq;

/**
 * Descargas de CRLs y respuestas OCSP a través de las cachés por dominio (delegate.CrlCache y
 * delegate.OcspCache). El dominio es el nombre de la petición; su configuración de caché, si la
 * trae, se aplica antes de consultar. Sin dominio la descarga es directa.
 */
public class CrlCache {

    private static final Log log = LogFactory.getLog();

    /** Puerto LDAP por defecto cuando la configuración no lo indica. */
    public static final int DEFAULT_LDAP_PORT = 389;

    /**
     * Static access only.
     */
    private CrlCache() {
    }

    /**
     * CRL de una URL http(s) o file.
     */
    public static CrlBase getCrl(CrlRequest request, String url, final ConnParams params)
            throws ConnectionException, CRLException {
        // The URL passed to fetch is both the cache key and the download target.
        return fetch(request, url, new Downloader() {
            public CrlBase download(String key) throws ConnectionException, CRLException {
                return RemoteResourceDownloader.downloadCrlFromUrl(key, params);
            }
        });
    }

    /**
     * CRL de una URL LDAP, con conexión anónima.
     */
    public static CrlBase getCrl(CrlRequest request, String ldapUrl)
            throws ConnectionException, CRLException {
        return fetch(request, ldapUrl, new Downloader() {
            public CrlBase download(String key) throws ConnectionException, CRLException {
                return RemoteResourceDownloader.downloadCrlFromLdapUrl(key);
            }
        });
    }

    /**
     * Same as getCrl with URL and parameters.
     */
    public static CrlBase downloadFromUrl(CrlRequest request, String url, ConnParams params)
            throws ConnectionException, CRLException {
        return getCrl(request, url, params);
    }

    /**
     * CRL de una URL LDAP, con las credenciales dadas (anónima si falta alguna).
     */
    public static CrlBase downloadFromLdapUrl(CrlRequest request, String ldapUrl, final String user,
            final String password) throws ConnectionException, CRLException {
        return fetch(request, ldapUrl, new Downloader() {
            public CrlBase download(String key) throws ConnectionException, CRLException {
                return RemoteResourceDownloader.downloadCrlFromLdapUrlWithCredentials(key, user, password);
            }
        });
    }

    /**
     * CRL de la entrada dn del directorio LDAP ip:port.
     */
    public static CrlBase downloadFromLdap(CrlRequest request, String dn, final String ip, Integer port,
            final String user, final String password) throws ConnectionException, CRLException {
        // A null port falls back to 389.
        final int ldapPort = (port == null ? DEFAULT_LDAP_PORT : port.intValue());
        // The cache key is the dn alone. The same dn on two servers shares one entry within a
        // domain.
        return fetch(request, dn, new Downloader() {
            public CrlBase download(String key) throws ConnectionException, CRLException {
                return RemoteResourceDownloader.downloadCrlFromLdapServer(key, ip, ldapPort, user, password);
            }
        });
    }

    /**
     * Respuesta OCSP a la petición, de la caché del dominio de la clave si está activada y la
     * tiene vigente; si no, se envía la petición a la URL y la respuesta se guarda.
     */
    public static OcspResponse getResponse(OcspRequestKey requestKey, OCSPReq ocspReq, String url,
            ConnParams params) throws ConnectionException, OCSPException {

        OcspCache cache = null;
        String id = null;
        // Without a key or a label, the response is requested directly and not cached.
        if (requestKey != null && requestKey.getLabel() != null) {
            CacheConfig config = requestKey.getDelegate();
            // The configuration is reapplied on every request that brings one, before the cache is
            // looked up.
            if (config != null) {
                // OcspCache keeps its expiry in minutes.
                OcspCache.configure(requestKey.getLabel(), config.isEnabled(),
                        BigInteger.valueOf(config.getMaxSize()),
                        BigInteger.valueOf(config.getHours() * 60L));
            }
            cache = OcspCache.getCache(requestKey.getLabel());
            // A key can bypass an enabled domain cache. The CRL path has no such per-request
            // switch.
            if (!requestKey.getEnabled() || !cache.isEnabled()) {
                cache = null;
            } else {
                // The URL is part of the id, so the same request sent to two responders is cached
                // separately.
                id = url + "|" + OcspRequestKey.toKeyString(ocspReq);
            }
        }

        if (cache != null) {
            OcspResponse cached = cache.getOcsp(id);
            if (cached != null) {
                log.debug("Respuesta OCSP obtenida de cach\u00e9 para: " + url);
                ConnectionUrlRecorder.countOcspCacheHit(url);
                return cached;
            }
        }

        OcspResponse response;
        try {
            response = RemoteResourceDownloader.requestOcspResponse(ocspReq.getEncoded(), url, params);
        } catch (IOException e) {
            // An IOException here is reported as OCSPException code 2.
            throw new OCSPException(2, e);
        }

        // A null response is returned but never cached.
        if (cache != null && response != null) {
            cache.addOcsp(id, response);
        }
        return response;
    }

    private interface Downloader {
        CrlBase download(String key) throws ConnectionException, CRLException;
    }

    /**
     * The CRL is looked up by its URL in the request's domain cache unless the request asks for a
     * full download; a downloaded CRL is always stored when the domain cache is on.
     */
    private static CrlBase fetch(CrlRequest request, String url, Downloader downloader)
            throws ConnectionException, CRLException {

        com.sydenor.dsp.module.motor.delegate.CrlCache cache = null;
        // A request without a name downloads directly, with no cache.
        if (request != null && request.getName() != null) {
            CacheConfig config = request.getDelegate();
            if (config != null) {
                com.sydenor.dsp.module.motor.delegate.CrlCache.configure(request.getName(), config.isEnabled(),
                        BigInteger.valueOf(config.getMaxSize()), new Double(config.getHours()));
            }
            cache = com.sydenor.dsp.module.motor.delegate.CrlCache.getCache(request.getName());
            if (!cache.isEnabled()) {
                cache = null;
            }
        }

        // A full download skips the lookup, but the fresh CRL is still stored below.
        if (cache != null && !request.isFullDownload()) {
            CrlBase cached = cache.getCrl(url);
            if (cached != null) {
                log.debug("CRL obtenida de cach\u00e9 para: " + url);
                ConnectionUrlRecorder.countCrlCacheHit(url);
                return cached;
            }
        }

        CrlBase crl = downloader.download(url);

        // A null download is returned without replacing what the cache holds.
        if (cache != null && crl != null) {
            cache.addCrl(url, crl);
        }
        return crl;
    }
}
