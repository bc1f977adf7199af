package com.sydenor.dsp.base.utils.log;

/**
 * Wrapper that reloads its backend when the log system is reinitialized
 */
public class LazyLog implements Log {

	private LogBackend backend = null;
	
	private String name = null; 
	
	private long lastRefreshTime = System.currentTimeMillis(); // Last time when log was updated from backend 
	
	
	public LazyLog(LogBackend backend, String name) {
		
		this.backend = backend;
		this.name = name;
		this.lastRefreshTime = System.currentTimeMillis();
		
	}
	
	
	public void debug(Object objeto) {
		currentBackend().debug(objeto);
	}

	public void debug(Object objeto, Throwable error) {
		currentBackend().debug(objeto, error);
	}

	public void error(Object objeto) {
		currentBackend().error(objeto);
	}

	public void error(Object objeto, Throwable error) {
		currentBackend().error(objeto, error);
	}

	public void fatal(Object objeto) {
		currentBackend().fatal(objeto);
	}

	public void fatal(Object objeto, Throwable error) {
		currentBackend().fatal(objeto, error);
	}

	public void info(Object objeto) {
		currentBackend().info(objeto);
	}

	public void info(Object objeto, Throwable error) {
		currentBackend().info(objeto, error);
	}

	public boolean isDebugEnabled() {
		return currentBackend().isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return currentBackend().isInfoEnabled();
	}

	public void warn(Object objeto) {
		currentBackend().warn(objeto);
	}

	public void warn(Object objeto, Throwable error) {
		currentBackend().warn(objeto, error);
	}

	/** 
	 * Get current back-end
	 * 
	 * @return A valid Log
	 */
	private Log currentBackend() {
		 
		// The strict comparison is at millisecond resolution, so an init in the same millisecond
		// as the last refresh is not picked up. The rebuild uses LogFactory's current type.
		if (getLastRefreshTime() < LogFactory.getLastInizializationTime()) {
			backend = LogFactory.createLog(name);
			// Updating the time keeps the rebuild to once per init rather than once per call.
			lastRefreshTime = System.currentTimeMillis();
		}
		return backend;
				
	}
	
	
	/**
	 * Get time of last back-end refresh
	 * 
	 * @return Long The time
	 */
	public long getLastRefreshTime() {
		return lastRefreshTime;
	}
	
}
