/*
 * Logs the authentication type and each certificate subject of a received chain, then leaves the
 * trust decision to the platform's default X509 trust manager. That manager is looked up again on
 * every call through platformTrustManager. The lookup initialises the default TrustManagerFactory
 * with no keystore, so the platform's standard trust store applies.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Gestor de confianza que registra la cadena recibida y delega su validación en el gestor de la plataforma.
 */
public class EASImplX509TrustManager implements X509TrustManager {
	private final Log log = LogFactory.getLog();

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        log.debug("Tipo de autenticación: "+authType);
        for(int i = 0; i<chain.length;i++){
            log.debug("checkClientTrusted: "+chain[i].getSubjectDN().getName());
        }
        // Any CertificateException from the platform manager propagates, so a chain the platform
        // rejects fails the check.
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        log.debug("Tipo de autenticación: "+authType);
        for(int i = 0; i<chain.length;i++){
            log.debug("checkServerTrusted: "+chain[i].getSubjectDN().getName());
        }
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // When no platform manager can be obtained, an empty issuer list is returned instead,
            // since this method declares no checked exception.
            return new X509Certificate[0];
        }
    }

    private X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] managers = tmf.getTrustManagers();
            for (int i = 0; i < managers.length; i++) {
                if (managers[i] instanceof X509TrustManager) {
                    return (X509TrustManager) managers[i];
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager, and reported as a
        // CertificateException like the lookup failures above.
        throw new CertificateException("No X509TrustManager available");
    }

}
