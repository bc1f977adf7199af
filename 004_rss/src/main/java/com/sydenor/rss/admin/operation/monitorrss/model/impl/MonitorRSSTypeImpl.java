/*
 * Plain holder for the MonitorRSS data. version stays 0 and monitor stays null until they are set,
 * and the nested MonitorTypeImpl holds a single status string. The setters store their values as
 * given.
 */
package com.sydenor.rss.admin.operation.monitorrss.model.impl;

import com.sydenor.rss.admin.operation.monitorrss.model.MonitorRSSType;

public class MonitorRSSTypeImpl implements MonitorRSSType {
	
	/**
	 * 
	 * The class implementing anonymous
	 * type of the monitor parameter.
	 */
	public static class MonitorTypeImpl 
	implements MonitorRSSType.MonitorType {

		private String _status;
		
		public String getStatus() {
			return this._status;
		}


		public void setStatus(String pStatus) {
			this._status = pStatus;			
		}
		
	}
	
	private short _version;
	/**
	 * May be null; the driver then writes no monitor child.
	 */
	private MonitorType _monitor;
	
	public short getVersion() {
		return this._version;
	}

	public void setVersion(short pVersion) {
		this._version = pVersion;
	}
	
	
	public MonitorType getMonitor() {
		return this._monitor;
	}

	public void setMonitor(MonitorType pMonitor) {
		this._monitor = pMonitor;
	}

}
