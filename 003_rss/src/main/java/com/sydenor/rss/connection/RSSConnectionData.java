package com.sydenor.rss.connection;

import java.security.cert.X509Certificate;

/**
 * Datos de conexion con el servidor RSS: URL del servicio, usuario y clave con los que se
 * autentica el cliente y, opcionalmente, el certificado X509 de autenticacion.
 */
public class RSSConnectionData {

	/**
	 * Every field may be null; the constructor and setters store what they receive without checks.
	 */
	private String url = null;
	private String login = null;
	private String pass = null;
	/**
	 * Null means the client authenticates without a certificate.
	 */
	private X509Certificate x509CertAuthentication = null;

	/**
	 * Contructor
	 * 
	 * @param url_ URL del servicio Hessian del RSS (http:// o https://)
	 * @param login_ usuario
	 * @param pass_ clave del usuario
	 * @param x509CertAuthentication_ certificado de autenticacion, puede ser null
	 */
	public RSSConnectionData(String url_, String login_, String pass_, X509Certificate x509CertAuthentication_) {
		url = url_;
		login = login_;
		pass = pass_;
		x509CertAuthentication = x509CertAuthentication_;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public X509Certificate getX509CertAuthentication() {
		return x509CertAuthentication;
	}

	public void setX509CertAuthentication(X509Certificate x509CertAuthentication) {
		this.x509CertAuthentication = x509CertAuthentication;
	}
}
