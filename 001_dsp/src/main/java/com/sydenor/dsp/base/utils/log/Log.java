/*
 * Logging contract with five levels (debug, info, warn, error and fatal), each taking a message
 * object and optionally a Throwable; only debug and info have an enabled check.
 */
package com.sydenor.dsp.base.utils.log;

/**
 * Interfaz de log del SDK. Las instancias se obtienen con LogFactory.getLog().
 */
public interface Log {

	public void debug(Object objeto);

	public void debug(Object objeto, Throwable error);

	public void error(Object objeto);

	public void error(Object objeto, Throwable error);

	public void fatal(Object objeto);

	public void fatal(Object objeto, Throwable error);

	public void info(Object objeto);

	public void info(Object objeto, Throwable error);

	public boolean isDebugEnabled();

	public boolean isInfoEnabled();

	public void warn(Object objeto);

	public void warn(Object objeto, Throwable error);

}
