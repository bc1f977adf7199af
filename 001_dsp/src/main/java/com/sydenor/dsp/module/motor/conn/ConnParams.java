package com.sydenor.dsp.module.motor.conn;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.crypto.KeyStoreSigner;
import com.sydenor.dsp.module.motor.exception.CryptoException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;

/**
 * Parámetros de conexión
 */
public class ConnParams {
    /**
     * Each constructor fills only its own group: key store with password, private key with
     * certificate, or trust configuration. The other groups stay null.
     */
    private KeyStore keyStore = null;
    /**
     * The array is kept as given, not copied, so a caller clearing it clears it here too.
     */
    private char[] password = null;
    private ConnectionConfig trustConfig = null;
    private PrivateKey privateKey = null;
    private ExtendedCertificate signerCert = null;
    /**
     * Null means no timeout was set.
     */
    private Integer timeout;

    /**
     * Null unless set. defaultProxy is held separately.
     */
    private CipherSuiteFilter proxy = null;
    /**
     * Each instance gets its own filter from createDhRemovingFilter. setDefaultProxy can replace
     * it, or remove it with null.
     */
    private CipherSuiteFilter defaultProxy = CipherSuiteFilter.createDhRemovingFilter();

    /**
     * Construye una estructura sin parámetros establecidos.
     */
    public ConnParams() {
    }
    
    /**
     * Construye un objeto a partir de un firmante.
     * 
     * @param keyStore firmante del que se obtienen la clave y el certificado
     */
    public ConnParams(KeyStoreSigner keyStore) throws KeyStoreException,
														    NoSuchProviderException,
														    NoSuchAlgorithmException,
														    CertificateException,
														    IOException,
														    CryptoException {
    	// The key and certificate are read from the signer once, here, and only those references
    	// are kept.
    	this(keyStore.getPrivateKey2(), keyStore.getSignerCertificate());
    }

    /**
     * Construye un objeto 
     * 
     * @param keyStore KeyStore
     * @param password char[]
     */
    public ConnParams(KeyStore keyStore, char[] password) {
        // The empty constructor does nothing itself, but the field initializers still run,
        // including defaultProxy.
        this();
        this.keyStore = keyStore;
        this.password = password;
    }

    /**
     * Construye un objeto 
     * 
     * @param privateKey clave privada
     * @param signerCert certificado
     */
    public ConnParams(PrivateKey privateKey, ExtendedCertificate signerCert) {
        this();
        this.privateKey = privateKey;
        this.signerCert = signerCert;
    }

    /**
     * Construye un objeto 
     * 
     * @param trustConfig ConnectionConfig
     */
    public ConnParams(ConnectionConfig trustConfig) {
        this();
        this.trustConfig = trustConfig;
    }

    /**
     * Devuelve el KeyStore
     * 
     */
    public KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * Establece el KeyStore
     * 
     */
    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Devuelve la contraseña
     * 
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Establece la contraseña
     * 
     */
    public void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Devuelve la configuración de Trust
     * 
     */
    public ConnectionConfig getTrustConfig() {
        return trustConfig;
    }

    /**
     * Establece la configuración de Trust
     * 
     */
    public void setTrustConfig(ConnectionConfig trustConfig) {
        this.trustConfig = trustConfig;
    }

    /**
     * Devuelve el valor de la propiedad default proxy
     * @return valor de la propiedad default proxy
     */
    public CipherSuiteFilter getDefaultProxy() {
        return defaultProxy;
    }

    /**
     * Establece el valor de la propiedad default proxy
     *
     * @param defaultProxy valor de la propiedad default proxy
     */
    public void setDefaultProxy(CipherSuiteFilter defaultProxy) {
        this.defaultProxy = defaultProxy;
    }

    public CipherSuiteFilter getProxy() {
        return proxy;
    }

    public void setProxy(CipherSuiteFilter proxy) {
        this.proxy = proxy;
    }

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public ExtendedCertificate getSignerCert() {
		return signerCert;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}
}
