/*
 * Mutable holder of an owner id, certificate bytes, a list of SfdaDataInfo entries and a short
 * version. All are set by the single constructor.
 */
package com.sydenor.rss.info;

import java.util.List;

public class RSSPrepareCertInfoResult {

	private String id_owner = null;

	/**
	 * The only constructor always overwrites this initial 1, so it is never observed.
	 */
	private short version = 1;

	/**
	 * Stored and returned by reference without copying.
	 */
	private byte[] certificate;

	private List<SfdaDataInfo> sfdaList;

	public RSSPrepareCertInfoResult(String id_owner_, byte[] certificate_, List<SfdaDataInfo> sfdaList_, short version_) {
		id_owner = id_owner_;
		certificate = certificate_;
		version = version_;
		sfdaList = sfdaList_;
	}

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}

	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] certificate_) {
		certificate = certificate_;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public List<SfdaDataInfo> getSfdaList() {
		return sfdaList;
	}

	public void setSfdaList(List<SfdaDataInfo> sfdaList) {
		this.sfdaList = sfdaList;
	}

}
