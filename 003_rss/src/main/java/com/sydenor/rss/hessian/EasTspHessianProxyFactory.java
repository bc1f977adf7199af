package com.sydenor.rss.hessian;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * Factoria de proxies Hessian para conectar con el RSS por https. Si se indica el certificado
 * del servidor, la conexion solo confia en ese certificado; si no, se usa el almacen de confianza
 * de la plataforma. La verificacion del nombre del servidor es la de la plataforma.
 */
public class EasTspHessianProxyFactory extends HessianProxyFactory {

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * Certificado del servidor en el que se confia; null para usar la confianza de la plataforma.
	 */
	private X509Certificate x509ServerCert = null;

	/**
	 * Creada en la primera conexion https y reutilizada despues.
	 */
	private SSLSocketFactory sslSocketFactory = null;

	/**
	 * Contructor
	 * 
	 * @param x509ServerCert_ certificado SSL del servidor RSS en el que se confia, puede ser null
	 * @param debug_ activa la depuracion de Hessian
	 */
	public EasTspHessianProxyFactory(X509Certificate x509ServerCert_, boolean debug_) {
		super();
		x509ServerCert = x509ServerCert_;
		setDebug(debug_);
	}

	/**
	 * Crea el proxy sobre una URL cuyas conexiones https usan la confianza de esta factoria.
	 */
	public Object create(Class api, String urlName, ClassLoader loader) throws MalformedURLException {
		// The URL carries its own handler, so every connection for this proxy goes through
		// SSLStreamHandler and gets this factory's socket factory.
		URL url = new URL(null, urlName, new SSLStreamHandler());
		return create(api, url, loader);
	}

	/**
	 * Devuelve la factoria de sockets SSL que confia en el certificado del servidor indicado, o en
	 * el almacen de la plataforma si no se indico ninguno.
	 */
	private synchronized SSLSocketFactory getSSLSocketFactory() throws IOException {
		// Synchronized, so concurrent first connections build only one factory, which is then
		// reused.
		if (sslSocketFactory == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				if (x509ServerCert != null) {
					logger.debug("Se confia en el certificado del servidor: " + x509ServerCert.getSubjectDN().getName());
					KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
					// load(null, null) creates an empty key store; it must run before an entry can
					// be set.
					ks.load(null, null);
					// The store holds just this certificate, so only a server presenting it, or a
					// chain ending in it, is accepted.
					ks.setCertificateEntry("rss-server", x509ServerCert);
					tmf.init(ks);
				} else {
					logger.debug("Se usa el almacen de confianza de la plataforma");
					// A null KeyStore makes the factory use the platform's default trust store.
					tmf.init((KeyStore) null);
				}
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				sslSocketFactory = sslContext.getSocketFactory();
			} catch (GeneralSecurityException e) {
				logger.error(e);
				IOException ioe = new IOException("No se ha podido crear la conexion segura con el servidor: " + e.getMessage());
				ioe.initCause(e);
				throw ioe;
			}
		}
		return sslSocketFactory;
	}

	/**
	 * Abre las conexiones con el manejador por defecto del protocolo y aplica la factoria de
	 * sockets SSL a las conexiones https.
	 */
	private class SSLStreamHandler extends URLStreamHandler {
		protected URLConnection openConnection(URL u) throws IOException {
			// A new URL without the custom handler gets the protocol's default handler, which
			// avoids looping back into this method.
			URLConnection conn = new URL(u.toExternalForm()).openConnection();
			// Plain http connections pass through unchanged.
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setSSLSocketFactory(getSSLSocketFactory());
			}
			return conn;
		}
	}
}
