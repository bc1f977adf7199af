/*
 * Code and message of an SFDA error, both kept as plain strings with no format rules;
 * SfdaDataSignResponse attaches one to an SfdaIdentifier. Either may be null.
 */
package com.sydenor.rss.remote.operation.common.model;

public class SfdaErrorInfo {

	private String sfdaErrorCode;
	private String sfdaErrorMessage;

	public SfdaErrorInfo(String sfdaErrorCode, String sfdaErrorMessage) {
		this.sfdaErrorCode = sfdaErrorCode;
		this.sfdaErrorMessage = sfdaErrorMessage;
	}

	public String getSfdaErrorCode() {
		return sfdaErrorCode;
	}

	public void setSfdaErrorCode(String sfdaErrorCode) {
		this.sfdaErrorCode = sfdaErrorCode;
	}

	public String getSfdaErrorMessage() {
		return sfdaErrorMessage;
	}

	public void setSfdaErrorMessage(String sfdaErrorMessage) {
		this.sfdaErrorMessage = sfdaErrorMessage;
	}
}
