package com.sydenor.rss.admin.operation.associatecertificate.parser;

import java.util.List;

/**
 * Plain holder of the certificate to associate with an owner, read by AssociateCertificateParser.
 */
public final class CertificateData {
	// owner of the certificate
	private String id_owner = null;
	// certificate content
	private byte[] content = null;
	/**
	 * Left null, the certificate keeps its default id.
	 */
	private String id_certificate = null;
	/**
	 * Left null, the certificate keeps its default module.
	 */
	private String module = null;
	/**
	 * May stay null; the parser then writes no sfda entries.
	 */
	private List<SfdaData> sfdas = null;

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller show through.
	 */
	public byte[] getContent() {
		return content;
	}

	/**
	 * Keeps the caller's array without copying; later changes to it change this holder.
	 */
	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getId_certificate() {
		return id_certificate;
	}

	public void setId_certificate(String id_certificate) {
		this.id_certificate = id_certificate;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * May return null rather than an empty list; callers must check before iterating.
	 */
	public List<SfdaData> getSfdas() {
		return sfdas;
	}

	public void setSfdas(List<SfdaData> sfdas) {
		this.sfdas = sfdas;
	}
}
