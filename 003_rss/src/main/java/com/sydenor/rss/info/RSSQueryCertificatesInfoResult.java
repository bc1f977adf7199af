/*
 * Mutable holder of an owner id, an array of CertificateInfo and a short version, all set by the
 * constructor.
 */
package com.sydenor.rss.info;

public class RSSQueryCertificatesInfoResult {

	private String id_owner = null;

	/**
	 * Always overwritten by the constructor.
	 */
	private short version = 0;

	/**
	 * The array is shared with the caller and returned as is.
	 */
	private CertificateInfo[] certificates;

	public RSSQueryCertificatesInfoResult(String id_owner_, CertificateInfo[] certificates_, short version_) {
		id_owner = id_owner_;
		certificates = certificates_;
		version = version_;
	}

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}

	public CertificateInfo[] getCertificates() {
		return certificates;
	}

	public void setCertificates(CertificateInfo[] certificates) {
		this.certificates = certificates;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

}
