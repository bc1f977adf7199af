/*
 * Mutable holder of an owner id, a result string, a list of SfdaDataSignResponse entries and a
 * short version. All four are filled by the one constructor and can be replaced through setters.
 */
package com.sydenor.rss.info;

import com.sydenor.rss.remote.operation.common.model.SfdaDataSignResponse;

import java.util.List;

public class RSSChangePinInfo {

	private String id_owner;

	private String result;

	/**
	 * Kept as the caller's list reference, with no copy or null check.
	 */
	private List<SfdaDataSignResponse> sfdaDataSignInfoList;

	/**
	 * As a short, the version is limited to -32768 through 32767.
	 */
	private short version;

	public RSSChangePinInfo(String id_owner_, String result_, List<SfdaDataSignResponse> sfdaDataSignInfoList_,
			short version_) {
		id_owner = id_owner_;
		result = result_;
		sfdaDataSignInfoList = sfdaDataSignInfoList_;
		version = version_;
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

	public List<SfdaDataSignResponse> getSfdaDataSignInfoList() {
		return sfdaDataSignInfoList;
	}

	public void setSfdaDataSignInfoList(List<SfdaDataSignResponse> sfdaDataSignInfoList) {
		this.sfdaDataSignInfoList = sfdaDataSignInfoList;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
