/*
 * Mutable holder for a certificate identifier, its raw bytes and a descriptive string, all set by
 * the constructor and each replaceable through its setter.
 */
package com.sydenor.rss.info;

public class CertificateDataInfo {

	private String idCertificate;

	/**
	 * The array is stored and returned as the same reference without copying, so changes to it are
	 * seen on both sides.
	 */
	private byte[] content;

	private String infoCertificate;

	public CertificateDataInfo(String idCertificate, byte[] content, String infoCertificate) {
		this.idCertificate = idCertificate;
		this.content = content;
		this.infoCertificate = infoCertificate;
	}

	public String getIdCertificate() {
		return idCertificate;
	}

	public void setIdCertificate(String idCertificate) {
		this.idCertificate = idCertificate;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getInfoCertificate() {
		return infoCertificate;
	}

	public void setInfoCertificate(String infoCertificate) {
		this.infoCertificate = infoCertificate;
	}

}
