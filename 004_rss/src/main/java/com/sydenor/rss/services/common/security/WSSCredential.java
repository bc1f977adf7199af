package com.sydenor.rss.services.common.security;

import java.io.Serializable;
import java.security.cert.X509Certificate;

/**
 * Credencial con la que el cliente se autentica ante el RSS en cada operacion remota: usuario,
 * clave y, opcionalmente, el certificado X509 de autenticacion. Viaja serializada en la peticion
 * Hessian.
 */
public final class WSSCredential implements Serializable {

	/**
	 * Fixed, so client and server builds deserialize each other's credentials. Changing it breaks
	 * that until both sides change.
	 */
	private static final long serialVersionUID = -4127816092235611533L;
	private String login = null;
	private String pass = null;
	/**
	 * Sent along when the credential is serialized. java.security.cert.Certificate is
	 * Serializable.
	 */
	private X509Certificate x509CertAuthentication = null;

	/**
	 * No argument is checked, and any may be null.
	 */
	public WSSCredential(String login_, String pass_, X509Certificate x509CertAuthentication_) {
		login = login_;
		pass = pass_;
		x509CertAuthentication = x509CertAuthentication_;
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
