/*
 * Bundles whether the auth value is single use, a validity window given by start and end
 * Calendars, certificate information as text, and the DataExchangeInfo parameters. Nothing checks
 * that the start comes before the end or that any argument is non-null. The Calendars are stored
 * as given, so changing them afterwards changes this object.
 */
package com.sydenor.rss.remote.operation.common.model;

import java.util.Calendar;

public class DataPrepareOperationInfo {

	private boolean isAuthValueSingleUse;
	private Calendar  dateStartAuthValue;
	private Calendar  dateEndAuthValue;
	private String certificateInfo;
	private DataExchangeInfo dataExchange;
	
	
	/**
	 * certificateInfo is the fourth parameter and dataExchange the last, even though they are
	 * assigned in the other order; callers must pass them in this parameter order.
	 */
	public DataPrepareOperationInfo(boolean isAuthValueSingleUse,Calendar dateStartAuthValue,Calendar dateEndAuthValue ,String certificateInfo ,DataExchangeInfo dataExchange) {
		this.isAuthValueSingleUse = isAuthValueSingleUse;
		this.dateStartAuthValue = dateStartAuthValue;
		this.dateEndAuthValue = dateEndAuthValue;
		this.dataExchange = dataExchange;
		this.certificateInfo=certificateInfo;
	}

	public boolean isAuthValueSingleUse() {
		return isAuthValueSingleUse;
	}

	public void setAuthValueSingleUse(boolean isAuthValueSingleUse) {
		this.isAuthValueSingleUse = isAuthValueSingleUse;
	}	
	
	public Calendar getDateStartAuthValue() {
		return dateStartAuthValue;
	}

	public void setDateStartAuthValue(Calendar dateStartAuthValue) {
		this.dateStartAuthValue = dateStartAuthValue;
	}

	public Calendar getDateEndAuthValue() {
		return dateEndAuthValue;
	}

	public void setDateEndAuthValue(Calendar dateEndAuthValue) {
		this.dateEndAuthValue = dateEndAuthValue;
	}

	public DataExchangeInfo getDataExchange() {
		return dataExchange;
	}

	public void setDataExchange(DataExchangeInfo dataExchange) {
		this.dataExchange = dataExchange;
	}

	public String getCertificateInfo() {
		return certificateInfo;
	}

	public void setCertificateInfo(String certificateInfo) {
		this.certificateInfo = certificateInfo;
	}
}
