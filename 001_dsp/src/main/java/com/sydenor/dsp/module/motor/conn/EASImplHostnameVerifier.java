package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Verificador de nombre de host por defecto.
 */
public class EASImplHostnameVerifier implements HostnameVerifier {
    private final Log log = LogFactory.getLog();
    /**
     * Delega la verificación del nombre de host en el verificador de la plataforma.
     * @param hostname nombre del host.
     * @param session sesion SSL.
     * @return true si el verificador de la plataforma acepta el nombre de host.
     */
    public boolean verify(String hostname, SSLSession session) {
        // Only reached when the default check failed. The decision is left to the platform's
        // default verifier.
        log.debug("Se pide verificación, nombre del servidor "+hostname+" y esquema de autenticación del servidor no coinciden. Se delega en el verificador de la plataforma.");
        HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // Refuses when there is no platform verifier, or when this class is itself the default. In
        // that case delegating would call back into this method without end.
        if (platformVerifier == null || platformVerifier instanceof EASImplHostnameVerifier) {
            return false;
        }
        return platformVerifier.verify(hostname, session);
    }

    public boolean verify(String hostname, String certificateName) {
        log.debug("Se pide verificación, nombre del servidor "+hostname+" y del certificado no coinciden "+
                certificateName+", no se acepta.");
        // Always rejects.
        return false;
    }
}
