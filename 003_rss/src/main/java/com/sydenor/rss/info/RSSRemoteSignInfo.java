/*
 * Mutable holder of an owner id, a short version, two byte arrays named dataSigned and sign, and a
 * list of SfdaDataSignResponse entries. All are set by the single constructor and returned as the
 * same references.
 */
package com.sydenor.rss.info;

import com.sydenor.rss.remote.operation.common.model.SfdaDataSignResponse;

import java.util.List;

public class RSSRemoteSignInfo {

	private String id_owner;

	private short version;

	/**
	 * Stored and returned by reference without copying.
	 */
	private byte[] dataSigned;

	/**
	 * Also shared by reference with the caller.
	 */
	private byte[] sign;

	private List<SfdaDataSignResponse> sfdaDataSignInfoList;

	/**
	 * The version is the last parameter even though it is declared second among the fields.
	 */
	public RSSRemoteSignInfo(String id_owner_, byte[] dataSigned_, byte[] sign_, List<SfdaDataSignResponse> sfdaDataSignInfoList,
			short version_) {
		id_owner = id_owner_;
		version = version_;
		dataSigned = dataSigned_;
		sign = sign_;
		this.sfdaDataSignInfoList = sfdaDataSignInfoList;
	}

	public String getId_owner() {
		return id_owner;
	}

	public void setId_owner(String id_owner) {
		this.id_owner = id_owner;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public byte[] getDataSigned() {
		return dataSigned;
	}

	public void setDataSigned(byte[] dataSigned) {
		this.dataSigned = dataSigned;
	}

	public byte[] getSign() {
		return sign;
	}

	public void setSign(byte[] sign) {
		this.sign = sign;
	}

	public List<SfdaDataSignResponse> getSfdaDataSignInfoList() {
		return sfdaDataSignInfoList;
	}

	public void setSfdaDataSignInfoList(List<SfdaDataSignResponse> sfdaDataSignInfoList) {
		this.sfdaDataSignInfoList = sfdaDataSignInfoList;
	}

}
