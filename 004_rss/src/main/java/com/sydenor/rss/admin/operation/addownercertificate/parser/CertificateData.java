/*
 * Mutable holder for certificate bytes, key fields and an optional SFDA list.
 * AddOwnerCertificateParser reads it in its constructor. All fields start as null.
 */
package com.sydenor.rss.admin.operation.addownercertificate.parser;

import java.util.List;

/**
 * certificate data
 * */
public final class CertificateData{
	// certificate content
	private byte[] content=null;
	// key data
	private String id_clave=null;
	/**
	 * Copied into the key as given, null included.
	 */
	private String pin=null;
	private String label_clave=null;
	private String id_store=null;
	private String id_certificate=null;
	/**
	 * The parser sets module and id_certificate on the certificate only when they are non-null.
	 */
	private String module=null;
	// optional area
	private byte[] blob_clave=null;
	/**
	 * Null or empty means no sfda entries. Entries with neither id nor name are skipped by the
	 * parser.
	 */
	private List<SfdaData> sfdas=null;
	/**
	 * Returns the stored array itself, so changes to it affect this holder.
	 */
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getId_store() {
		return id_store;
	}
	public void setId_store(String id_store) {
		this.id_store = id_store;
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
	public List<SfdaData> getSfdas() {
		return sfdas;
	}
	public void setSfdas(List<SfdaData> sfdas) {
		this.sfdas = sfdas;
	}
	public byte[] getBlob_clave() {
		return blob_clave;
	}
	public void setBlob_clave(byte[] blob_clave) {
		this.blob_clave = blob_clave;
	}
	public String getId_clave() {
		return id_clave;
	}
	public void setId_clave(String id_clave) {
		this.id_clave = id_clave;
	}
	public String getLabel_clave() {
		return label_clave;
	}
	public void setLabel_clave(String label_clave) {
		this.label_clave = label_clave;
	}

}
