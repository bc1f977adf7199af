/*
 * Pairs an auth value string with the DataExchangeInfo parameters for a signature operation. Both
 * are stored exactly as passed, with no null checks, and the DataExchangeInfo is shared by
 * reference.
 */
package com.sydenor.rss.remote.operation.common.model;

public class DataSignatureOperationInfo {
	private String authValue;
	private DataExchangeInfo dataExchangeInfo;

	public DataSignatureOperationInfo(String authValue_,DataExchangeInfo dataExchangeInfo) {
			authValue = authValue_;
			this.dataExchangeInfo = dataExchangeInfo;
	}
	
	public String getAuthValue() {
		return authValue;
	}

	public void setAuthValue(String authValue_) {
		this.authValue = authValue_;
	}

	public DataExchangeInfo getDataExchangeInfo() {
		return dataExchangeInfo;
	}

	public void setDataExchangeInfo(DataExchangeInfo dataExchangeInfo) {
		this.dataExchangeInfo = dataExchangeInfo;
	}
}
