/*
 * Groups an SfdaIdentifier, a DataPrepareOperationInfo and an SfdaErrorInfo in one mutable object.
 * It is the element type of the lists held by CertificateInfo and RSSPrepareCertInfoResult.
 */
package com.sydenor.rss.info;

import com.sydenor.rss.remote.operation.common.model.DataPrepareOperationInfo;
import com.sydenor.rss.remote.operation.common.model.SfdaErrorInfo;
import com.sydenor.rss.remote.operation.common.model.SfdaIdentifier;

public class SfdaDataInfo {
	private SfdaIdentifier sfdaIdentifier;

	private DataPrepareOperationInfo dataPrepareOperation;

	private SfdaErrorInfo sfdaErrorInfo;

	/**
	 * Stores the three references as given, with no null checks, so any of them may be null.
	 */
	public SfdaDataInfo(SfdaIdentifier sfdaIdentifier, DataPrepareOperationInfo dataPrepareOperation,
			SfdaErrorInfo sfdaErrorInfo) {
		this.sfdaIdentifier = sfdaIdentifier;
		this.dataPrepareOperation = dataPrepareOperation;
		this.sfdaErrorInfo = sfdaErrorInfo;
	}

	public SfdaIdentifier getSfdaIdentifier() {
		return sfdaIdentifier;
	}

	public void setSfdaIdentifier(SfdaIdentifier sfdaIdentifier) {
		this.sfdaIdentifier = sfdaIdentifier;
	}

	public DataPrepareOperationInfo getDataPrepareOperation() {
		return dataPrepareOperation;
	}

	public void setDataPrepareOperation(DataPrepareOperationInfo dataPrepareOperation) {
		this.dataPrepareOperation = dataPrepareOperation;
	}

	public SfdaErrorInfo getSfdaErrorInfo() {
		return sfdaErrorInfo;
	}

	public void setSfdaErrorInfo(SfdaErrorInfo sfdaErrorInfo) {
		this.sfdaErrorInfo = sfdaErrorInfo;
	}

}
