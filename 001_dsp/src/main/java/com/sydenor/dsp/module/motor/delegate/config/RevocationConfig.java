/*
 * Holds one trusted CA's certificate and its revocation entries, and turns each entry into a
 * RevocationChecker. setEntries stores the entries and drops any cached checkers.
 * getRevocationCheckers then builds them once, in entry order, through createChecker; for OCSP
 * entries that sign requests, createChecker may load a PKCS#12 credential. Both methods are
 * synchronized on the instance, so the entries and the checker cache always change together.
 */
package com.sydenor.dsp.module.motor.delegate.config;

import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.certificates.CdpCrlChecker;
import com.sydenor.dsp.module.motor.certificates.CertificateSearchEngine;
import com.sydenor.dsp.module.motor.certificates.CrlChecker;
import com.sydenor.dsp.module.motor.certificates.CrlHttpFetcher;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.certificates.OcspCertificateChecker;
import com.sydenor.dsp.module.motor.certificates.RevocationChecker;
import com.sydenor.dsp.module.motor.cms.ocsp.OcspRequestResolverHttp;
import com.sydenor.dsp.module.motor.crypto.CertAndPrivateKeyCredential;
import com.sydenor.dsp.module.motor.crypto.Credential;
import com.sydenor.dsp.module.motor.exception.CertificateException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Configuración de una CA confiable: su certificado, su nivel de validación (guardado como uri) y
 * sus fuentes de revocación en orden de prioridad.
 */
public class RevocationConfig {

	private static final Log log = LogFactory.getLog();

	private String name = null;
	private String description = null;
	private String uri = null;
	private boolean enabled = false;
	private ExtendedCertificate certificate = null;
	/**
	 * Never null: it starts as an empty array and setEntries replaces null with an empty array, so
	 * the loop in getRevocationCheckers needs no null check.
	 */
	private RevocationEntry[] entries = new RevocationEntry[0];
	/**
	 * Cache of built checkers; null means they must be built on the next call.
	 */
	private RevocationChecker[] checkers = null;

	public RevocationConfig() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Nivel de validación de la CA (ValidationLevel de su sección).
	 */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * True si la CA también figura en TrustedAAs.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ExtendedCertificate getCertificate() {
		return certificate;
	}

	public void setCertificate(ExtendedCertificate certificate) {
		this.certificate = certificate;
	}

	public RevocationEntry[] getEntries() {
		return entries;
	}

	public synchronized void setEntries(RevocationEntry[] entries) {
		this.entries = (entries == null ? new RevocationEntry[0] : entries);
		// Dropping the cache makes the next getRevocationCheckers rebuild from the new entries
		// instead of returning checkers for the old ones.
		this.checkers = null;
	}

	/**
	 * Comprobadores de revocación de la CA, uno por entrada y en el mismo orden. Se construyen en
	 * la primera llamada y se reutilizan después.
	 */
	public synchronized RevocationChecker[] getRevocationCheckers() throws CertificateException {
		// With no entries the result is an empty array, not null, so it is also cached and not
		// rebuilt.
		if (checkers == null) {
			List list = new ArrayList();
			for (int i = 0; i < entries.length; i++) {
				RevocationChecker checker = createChecker(entries[i]);
				// Entries of unknown type yield null and are skipped, so the array can be shorter
				// than entries and position i need not match entry i.
				if (checker != null) {
					list.add(checker);
				}
			}
			checkers = (RevocationChecker[]) list.toArray(new RevocationChecker[list.size()]);
		}
		return checkers;
	}

	private RevocationChecker createChecker(RevocationEntry entry) throws CertificateException {
		// Every checker receives this CA's certificate as its only issuer.
		ExtendedCertificate[] issuers = new ExtendedCertificate[] { certificate };
		String type = entry.getType();
		log.debug("Creando comprobador de revocaci\u00f3n [" + entry.getName() + "] de tipo " + type + " para la CA [" + name + "]");

		// Types are matched without regard to case, so "cdp" and "CDP" both select this branch.
		if (RevocationEntry.TYPE_CDP.equalsIgnoreCase(type)) {
			return new CdpCrlChecker(issuers, entry.getName(), entry.getLdapHost(), entry.getLdapPort(),
					entry.getLdapUser(), entry.getLdapPassword(), entry.getConnection(), entry.getDelegate());
		}
		if (RevocationEntry.TYPE_LDAP.equalsIgnoreCase(type)) {
			return new CrlChecker(issuers, entry.getName(), entry.getLdapUrl(), entry.getDelegate());
		}
		if (RevocationEntry.TYPE_HTTP.equalsIgnoreCase(type)) {
			return new CrlHttpFetcher(issuers, entry.getName(), entry.getHttpUrl(), entry.getConnection(), entry.getDelegate());
		}
		if (RevocationEntry.TYPE_FILE.equalsIgnoreCase(type)) {
			// FILE entries use the same fetcher as HTTP ones, but pass the file URL.
			return new CrlHttpFetcher(issuers, entry.getName(), entry.getFileUrl(), entry.getConnection(), entry.getDelegate());
		}
		if (RevocationEntry.TYPE_OCSP.equalsIgnoreCase(type)) {
			// The responder may sign with the CA key itself or with one of the configured OCSP
			// certificates.
			ExtendedCertificate[] ocspCerts = entry.getCertificates();
			if (ocspCerts == null) {
				ocspCerts = new ExtendedCertificate[0];
			}
			// Example: with two OCSP certificates the array has length 3, and the CA certificate
			// goes last, at index 2.
			ExtendedCertificate[] signers = new ExtendedCertificate[ocspCerts.length + 1];
			System.arraycopy(ocspCerts, 0, signers, 0, ocspCerts.length);
			signers[ocspCerts.length] = certificate;
			try {
				OcspRequestResolverHttp resolver = new OcspRequestResolverHttp(entry.getOcspUrl(), entry.getName(),
						entry.getConnection(), entry.getDelegate());
				Credential credential = null;
				// The credential stays null when signing is off or when loadCredential finds no
				// usable key, and the checker then gets null.
				if (entry.isSignRequests()) {
					credential = loadCredential(entry);
				}
				return new OcspCertificateChecker(signers, resolver, credential, entry.getRequestorName());
			} catch (Exception e) {
				// Any failure while building the resolver, credential or checker is wrapped with
				// code 12 and the entry name.
				throw new CertificateException(12, "OCSP configuration error [" + entry.getName() + "]", e);
			}
		}
		log.warn("Tipo de configuraci\u00f3n de revocaci\u00f3n desconocido [" + entry.getName() + "]: " + type);
		return null;
	}

	/**
	 * Carga la credencial que firma las peticiones OCSP del PKCS#12 indicado
	 * (OCSPRequestSignerP12Path); toma la primera entrada con clave privada.
	 */
	private static Credential loadCredential(RevocationEntry entry) throws Exception {
		if (BasicUtils.isEmptyOrNull(entry.getCredentialFile())) {
			return null;
		}
		String password = entry.getCredentialPassword();
		// A null password becomes an empty char array. The same array opens the store and reads
		// the key.
		char[] pin = (password == null ? new char[0] : password.toCharArray());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream is = new FileInputStream(entry.getCredentialFile());
		try {
			ks.load(is, pin);
		} finally {
			// Runs in finally, so the stream is closed even when load throws.
			is.close();
		}
		Enumeration aliases = ks.aliases();
		while (aliases.hasMoreElements()) {
			String alias = (String) aliases.nextElement();
			// The first key entry in alias order wins; certificate-only entries are skipped and
			// later keys are ignored.
			if (ks.isKeyEntry(alias)) {
				PrivateKey key = (PrivateKey) ks.getKey(alias, pin);
				ExtendedCertificate cert = CertificateSearchEngine.toOwnCertificate(ks.getCertificate(alias));
				return new CertAndPrivateKeyCredential(cert, key);
			}
		}
		// Reached when the store holds no key entries; null is returned rather than an exception.
		log.warn("El fichero " + entry.getCredentialFile() + " no contiene claves privadas");
		return null;
	}

	@Override
	public String toString() {
		return "RevocationConfig [" + name + "]";
	}
}
