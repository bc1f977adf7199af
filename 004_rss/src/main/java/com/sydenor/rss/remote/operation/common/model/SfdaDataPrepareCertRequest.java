/*
 * Addresses a prepare-certificate request to one SFDA by pairing its SfdaIdentifier with the
 * DataExchangeRequest parameters. Both references are stored as given, and either may be null
 * because the constructor checks nothing.
 */
package com.sydenor.rss.remote.operation.common.model;

public class SfdaDataPrepareCertRequest {

	private SfdaIdentifier sfdaIdentifier;
	private DataExchangeRequest dataExchangeRequest;

	public SfdaDataPrepareCertRequest(SfdaIdentifier sfdaIdentifier_, DataExchangeRequest dataExchangeRequest){
			sfdaIdentifier = sfdaIdentifier_;
			this.dataExchangeRequest =  dataExchangeRequest;
	}

	public DataExchangeRequest getDataExchangeRequest() {
		return dataExchangeRequest;
	}

	public void setDataExchangeRequest(DataExchangeRequest dataExchangeRequest) {
		this.dataExchangeRequest = dataExchangeRequest;
	}

	public SfdaIdentifier getSfdaIdentifier() {
		return sfdaIdentifier;
	}

	public void setSfdaIdentifier(SfdaIdentifier sfdaIdentifier) {
		this.sfdaIdentifier = sfdaIdentifier;
	}
}
