/*
 * Carries application and user parameters as two Properties objects held by reference. Unlike
 * DataExchangeInfo, it has no callPrepareOperation flag. Either set may be null, because the
 * constructor checks nothing.
 */
package com.sydenor.rss.remote.operation.common.model;

import java.util.Properties;

public class DataExchangeRequest {

	private Properties parametersApp;
	private Properties parametersUser;
	
	public DataExchangeRequest(Properties parametersApp,Properties parametersUser) {
		this.parametersApp = parametersApp;
		this.parametersUser =  parametersUser;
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
