/*
 * Pairs an SfdaIdentifier with its DataSignatureOperationInfo. Lists of these are what
 * ChangePinRequestParser hands to OperationParserUtil to become the JAXB SFDA entries of a
 * change-PIN request. Both fields are stored as given, without checks.
 */
package com.sydenor.rss.remote.operation.common.model;

public class SfdaDataSignRequest {

	private SfdaIdentifier sfdaIdentifier;
	private DataSignatureOperationInfo dataSignatureOperationInfo;

	public SfdaDataSignRequest(SfdaIdentifier sfdaIdentifier_, DataSignatureOperationInfo dataSignatureOperationInfo_){
			sfdaIdentifier = sfdaIdentifier_;
			dataSignatureOperationInfo = dataSignatureOperationInfo_;
	}

	public SfdaIdentifier getSfdaIdentifier() {
		return sfdaIdentifier;
	}

	public void setSfdaIdentifier(SfdaIdentifier sfdaIdentifier) {
		this.sfdaIdentifier = sfdaIdentifier;
	}

	public DataSignatureOperationInfo getDataSignatureOperationInfo() {
		return dataSignatureOperationInfo;
	}

	public void setDataSignatureOperationInfo(
			DataSignatureOperationInfo dataSignatureOperationInfo) {
		this.dataSignatureOperationInfo = dataSignatureOperationInfo;
	}
}
