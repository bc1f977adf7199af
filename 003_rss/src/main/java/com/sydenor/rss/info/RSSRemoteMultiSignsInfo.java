/*
 * Mutable holder of an owner id, a short version, a list of DataSigned entries and a list of
 * SfdaDataSignResponse entries. The accessors for the second list are named getSfdaDataSignInfo
 * and setSfdaDataSignInfo, without "List", unlike those in RSSChangePinInfo and RSSRemoteSignInfo.
 */
package com.sydenor.rss.info;

import com.sydenor.rss.remote.operation.common.model.DataSigned;
import com.sydenor.rss.remote.operation.common.model.SfdaDataSignResponse;

import java.util.List;

public class RSSRemoteMultiSignsInfo {

	private String id_owner = null;

	/**
	 * This initial 0 is always replaced by the constructor argument.
	 */
	private short version = 0;

	private List<DataSigned> signInfoList;

	private List<SfdaDataSignResponse> sfdaDataSignInfoList;

	/**
	 * The parameter order (id, signs, SFDA list, version) differs from the field order; version
	 * comes last.
	 */
	public RSSRemoteMultiSignsInfo(String id_owner_, List<DataSigned> signInfoList_, List<SfdaDataSignResponse> sfdaDataSignInfoList_,
			short version_) {
		id_owner = id_owner_;
		version = version_;
		signInfoList = signInfoList_;
		sfdaDataSignInfoList = sfdaDataSignInfoList_;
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

	public List<SfdaDataSignResponse> getSfdaDataSignInfo() {
		return sfdaDataSignInfoList;
	}

	public void setSfdaDataSignInfo(List<SfdaDataSignResponse> sfdaDataSignInfoList_) {
		this.sfdaDataSignInfoList = sfdaDataSignInfoList_;
	}

	public void setSignInfoList(List<DataSigned> signInfoList) {
		this.signInfoList = signInfoList;
	}

	public List<DataSigned> getSignInfoList() {
		return signInfoList;
	}
	
}
