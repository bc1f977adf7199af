/*
 * Groups a callPrepareOperation flag with two Properties sets, one of application parameters and
 * one of user parameters. The Properties objects are kept by reference, so changes the caller
 * makes after construction are seen here. Neither set is checked for null.
 */
package com.sydenor.rss.remote.operation.common.model;

import java.util.Properties;

public class DataExchangeInfo {
	private boolean callPrepareOperation;
	private Properties parametersApp;
	private Properties parametersUser;
	
	public DataExchangeInfo(boolean callPrepareOperation,Properties parametersApp,Properties parametersUser) {
		this.callPrepareOperation = callPrepareOperation;
		this.parametersApp = parametersApp;
		this.parametersUser =  parametersUser;
	}

	public boolean isCallPrepareOperation() {
		return callPrepareOperation;
	}

	public void setCallPrepareOperation(boolean callPrepareOperation) {
		this.callPrepareOperation = callPrepareOperation;
	}

	public Properties getParametersApp() {
		return parametersApp;
	}

	public void setParametersApp(Properties parametersApp) {
		this.parametersApp = parametersApp;
	}

	public Properties getParametersUser() {
		return parametersUser;
	}

	public void setParametersUser(Properties parametersUser) {
		this.parametersUser = parametersUser;
	}


}
