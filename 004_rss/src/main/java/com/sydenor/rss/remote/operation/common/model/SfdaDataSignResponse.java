/*
 * Result for one SFDA: its SfdaIdentifier plus an SfdaErrorInfo carrying a code and a message.
 * Both are stored as given, and nothing here decides what a null error info means.
 */
package com.sydenor.rss.remote.operation.common.model;

public class SfdaDataSignResponse {

	private SfdaIdentifier sfdaIdentifier;
	private SfdaErrorInfo sfdaErrorInfo;

	public SfdaDataSignResponse(SfdaIdentifier sfdaIdentifier, SfdaErrorInfo sfdaErrorInfo_) {
		this.sfdaIdentifier = sfdaIdentifier;
		sfdaErrorInfo = sfdaErrorInfo_;
	}

	public SfdaIdentifier getSfdaIdentifier() {
		return sfdaIdentifier;
	}

	public void setSfdaIdentifier(SfdaIdentifier sfdaIdentifier) {
		this.sfdaIdentifier = sfdaIdentifier;
	}

	public SfdaErrorInfo getSfdaErrorInfo() {
		return sfdaErrorInfo;
	}

	public void setSfdaErrorInfo(SfdaErrorInfo sfdaErrorInfo) {
		this.sfdaErrorInfo = sfdaErrorInfo;
	}
}
