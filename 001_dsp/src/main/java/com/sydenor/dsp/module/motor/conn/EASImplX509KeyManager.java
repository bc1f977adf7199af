/*
 * Serves one fixed private key and certificate to the SSL layer under a single generated alias.
 * The alias is created once in the constructor, and every alias query, client or server, returns
 * it. The key and chain lookups that follow therefore always receive an alias this manager answers
 * for. Those lookups ignore the alias they are given and return the stored key and a one-element
 * chain. The requested key types and issuer lists filter nothing; they are only logged.
 */
package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Se encarga de proporcionar el certificado cliente y su clave privada para establecer la conexión SSL.
 */
public class EASImplX509KeyManager implements X509KeyManager {
    private final Log log = LogFactory.getLog();
    private PrivateKey privateKey = null;
    private X509Certificate certificate = null;
    private String alias = null;

    /**
     * Contructor.
     * @param privateKey clave privada.
     * @param certificate certificado.
     */
    public EASImplX509KeyManager(PrivateKey privateKey, X509Certificate certificate){
        this.privateKey = privateKey;
        this.certificate = certificate;
        
        // The alias only has to stay the same within this instance, because it is matched against
        // no keystore entry.
        alias = BasicUtils.getRandomCode(8);

    }

    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        log.debug("Se solicita alias de cliente para lista de claves: "+BasicUtils.toString(keyType)+", y de emisores: "+principalToString(issuers));
        return alias;
    }

    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        log.debug("Se solicita alias de servidor para clave: "+keyType+", y de emisores: "+principalToString(issuers));
        return alias;
    }

    public X509Certificate[] getCertificateChain(String alias) {
        log.debug("Solicitando certificado para alias: "+alias);
        // The chain holds the stored certificate alone, so no intermediate certificates are
        // offered to the peer.
        return new X509Certificate[]{certificate};
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
        log.debug("Se solicita lista de alias de cliente para clave: "+keyType+", y de emisores: "+principalToString(issuers));
        return new String[]{alias};
    }

    public PrivateKey getPrivateKey(String alias) {
        log.debug("Solicitando certificado para alias: "+alias);
        return privateKey;
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
        log.debug("Se solicita lista de alias de servidor para clave: "+keyType+", y de emisores: "+principalToString(issuers));
        return new String[]{alias};
    }

    /**
     * Devuelve el Principar como una cadena legible.
     * @param principals principals.
     * @return Principar como una cadena legible.
     */
    public static String principalToString(Principal[] principals) {
        // Null and empty arrays give "null" and "[]". Otherwise the entries are joined with
        // commas, so two principals A and B give "[A, B]".
        if (principals == null) {
            return "null";
        }
        if (principals.length == 0) {
            return "[]";
        }
        StringBuffer buffer     = new StringBuffer();
        buffer.append('[');
        buffer.append(principals[0]);
        for (int i = 1; i < principals.length; i++) {
            buffer.append(", ");
            buffer.append(principals[i]);
        }
        buffer.append(']');
        return buffer.toString();

    }
}
