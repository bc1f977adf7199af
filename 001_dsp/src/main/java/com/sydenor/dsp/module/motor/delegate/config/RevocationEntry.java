/*
 * Mutable holder for one revocation source of a CA, filled through setters after the no-argument
 * constructor. It keeps a type string that defaults to CDP, LDAP connection and search details,
 * HTTP, file and OCSP URLs, OCSP signer certificates, request-signing options with a requestor
 * name and credential file, and connection and cache settings. No setter checks its input, so any
 * mix of fields, and a type outside the five constants, can be stored. The code that reads the
 * entry decides which fields apply, and toString reports only the name and type.
 */
package com.sydenor.dsp.module.motor.delegate.config;

import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.conn.ConnectionConfig;
import com.sydenor.dsp.module.motor.delegate.CacheConfig;

/**
 * Una fuente de información de revocación de una CA, tal como se lee de su sección del ini de
 * validación (RevocConfigType CDP, LDAP, HTTP, FILE u OCSP).
 */
public class RevocationEntry {

	/**
	 * Known values for type; setType accepts any string, so these names are not enforced here.
	 */
	public static final String TYPE_CDP = "CDP";
	public static final String TYPE_LDAP = "LDAP";
	public static final String TYPE_HTTP = "HTTP";
	public static final String TYPE_FILE = "FILE";
	public static final String TYPE_OCSP = "OCSP";

	private String name = null;
	/**
	 * An entry whose type is never set reports CDP.
	 */
	private String type = TYPE_CDP;
	private String ldapHost = null;
	/**
	 * Boxed so that null can mean no port was configured, which is distinct from port 0.
	 */
	private Integer ldapPort = null;
	private String ldapUser = null;
	private String ldapPassword = null;
	private String ldapUrl = null;
	private String ldapSearchBase = null;
	private String httpUrl = null;
	private String fileUrl = null;
	private String ocspUrl = null;
	/**
	 * Starts as an empty array rather than null, so getCertificates can be iterated unless
	 * setCertificates(null) was called.
	 */
	private ExtendedCertificate[] certificates = new ExtendedCertificate[0];
	private boolean signRequests = false;
	private String requestorName = null;
	private String credentialFile = null;
	private String credentialPassword = null;
	private ConnectionConfig connection = null;
	private CacheConfig delegate = null;

	public RevocationEntry() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLdapHost() {
		return ldapHost;
	}

	public void setLdapHost(String ldapHost) {
		this.ldapHost = ldapHost;
	}

	public Integer getLdapPort() {
		return ldapPort;
	}

	public void setLdapPort(Integer ldapPort) {
		this.ldapPort = ldapPort;
	}

	public String getLdapUser() {
		return ldapUser;
	}

	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	public String getLdapUrl() {
		return ldapUrl;
	}

	public void setLdapUrl(String ldapUrl) {
		this.ldapUrl = ldapUrl;
	}

	public String getLdapSearchBase() {
		return ldapSearchBase;
	}

	public void setLdapSearchBase(String ldapSearchBase) {
		this.ldapSearchBase = ldapSearchBase;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getOcspUrl() {
		return ocspUrl;
	}

	public void setOcspUrl(String ocspUrl) {
		this.ocspUrl = ocspUrl;
	}

	/**
	 * Certificados firmantes de respuestas OCSP (OCSPCertAlias).
	 */
	public ExtendedCertificate[] getCertificates() {
		// Returns the stored array itself, so a caller's changes to its elements show up in this
		// entry.
		return certificates;
	}

	public void setCertificates(ExtendedCertificate[] certificates) {
		this.certificates = certificates;
	}

	public boolean isSignRequests() {
		return signRequests;
	}

	public void setSignRequests(boolean signRequests) {
		this.signRequests = signRequests;
	}

	public String getRequestorName() {
		return requestorName;
	}

	public void setRequestorName(String requestorName) {
		this.requestorName = requestorName;
	}

	public String getCredentialFile() {
		return credentialFile;
	}

	public void setCredentialFile(String credentialFile) {
		this.credentialFile = credentialFile;
	}

	public String getCredentialPassword() {
		return credentialPassword;
	}

	public void setCredentialPassword(String credentialPassword) {
		this.credentialPassword = credentialPassword;
	}

	public ConnectionConfig getConnection() {
		return connection;
	}

	public void setConnection(ConnectionConfig connection) {
		this.connection = connection;
	}

	public CacheConfig getDelegate() {
		return delegate;
	}

	public void setDelegate(CacheConfig delegate) {
		this.delegate = delegate;
	}

	@Override
	public String toString() {
		// Leaves out URLs and credentials; for name CA1 with the default type it yields
		// RevocationEntry [CA1] CDP.
		return "RevocationEntry [" + name + "] " + type;
	}
}
