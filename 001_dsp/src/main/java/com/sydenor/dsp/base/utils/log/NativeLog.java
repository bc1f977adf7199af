/*
 * Prefixes each message with "[Native-" plus the tag and forwards it at debug, info or error to a
 * Log that LogFactory names NativeLog.
 */
package com.sydenor.dsp.base.utils.log;

/**
 * Logging for Native side process support
 */
public class NativeLog {

	private final Log log = LogFactory.getLog();
	
	private String tag;
	
	public NativeLog(String tag) {
		this.tag = tag;
	}
	
	public void debug(String msg) {
		log.debug("[Native-" + tag + "] " + msg);
	}

	public void info(String msg) {
		log.info("[Native-" + tag + "] " + msg);
	}

	public void error(String msg) {
		log.error("[Native-" + tag + "] " + msg);
	}
}
