package com.sydenor.rss.admin.operation.monitorrss.model;

/**
 * Content of MonitorRSS: a short version attribute and a monitor child holding a status string.
 */
public interface MonitorRSSType {

	/**
	 * Returns the attribute "Version".
	 */
	public short getVersion ();

	/**
	 * Sets the attribute "Version".
	 */
	public void setVersion (short pValue);
	
	/**
	 * Returns the parameter "Monitor".
	 */
	public MonitorRSSType.MonitorType getMonitor ();

	/**
	 * Sets the parameter "Monitor".
	 */
	public void setMonitor (MonitorRSSType.MonitorType pValue);

	/**
	 * The interface representing anonymous
	 * type of the monitor parameter.
	 */
	public interface MonitorType {
		
		/**
		 * Returns the parameter "Status".
		 */
		public String getStatus ();

		/**
		 * Sets the parameter "Status".
		 */
		public void setStatus (String pValue);
	}

}
