/*
 * Adapts the application's Log to the LogLunaSA contract so the LunaSA cache layer writes through
 * the application's logging. Each logXxx method puts the base class's getInitialLog() text in
 * front of the message. It then passes the result, with any throwable, to the same level of the
 * wrapped Log. createLogManager gives the cache layer a factory that builds one instance per child
 * name.
 */
package com.sydenor.dsp.module.motor.crypto.util.lunasa;

import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.lunasa.cache.LogLunaSA;
import com.sydenor.dsp.module.lunasa.cache.LogManagerLunaSA;

public class LunaSALogger extends LogLunaSA
{

	private final Log	logger;

	public static LogManagerLunaSA createLogManager()
	{
		return new LogManagerLunaSA()
		{
			public LogLunaSA createChild(String name)
			{
				return new LunaSALogger(
						name);
			}
		};
	}

	public LunaSALogger(
			String childName)
	{
		super(
				childName);
		// The Log comes from the no-argument LogFactory.getLog(), so childName reaches the output
		// only through the base class prefix.
		logger = LogFactory
				.getLog();
	}

	public LogLunaSA createChild(
			String childName)
	{
		return new LunaSALogger(
				childName);
	}

	public void logDebug(
			Object message)
	{
		// A null message is not rejected; it is written as the text null after the prefix.
		logger.debug(
				getInitialLog() + message);
	}

	public void logDebug(
			Object message,
			Throwable exception)
	{
		logger.debug(
				getInitialLog() + message,
				exception);
	}

	public void logError(
			Object message)
	{
		logger.error(
				getInitialLog() + message);
	}

	public void logError(
			Object message,
			Throwable exception)
	{
		logger.error(
				getInitialLog() + message,
				exception);
	}

	public void logFatal(
			Object message)
	{
		logger.fatal(
				getInitialLog() + message);
	}

	public void logFatal(
			Object message,
			Throwable exception)
	{
		logger.fatal(
				getInitialLog() + message,
				exception);
	}

	public void logInfo(
			Object message)
	{
		logger.info(
				getInitialLog() + message);
	}

	public void logInfo(
			Object message,
			Throwable exception)
	{
		logger.info(
				getInitialLog() + message,
				exception);
	}

	public boolean isDebugOn()
	{
		return logger.isDebugEnabled();
	}

	public boolean isInfoOn()
	{
		return logger.isInfoEnabled();
	}

	public void logWarn(
			Object message)
	{
		logger.warn(
				getInitialLog() + message);
	}

	public void logWarn(
			Object message,
			Throwable exception)
	{
		logger.warn(
				getInitialLog() + message,
				exception);
	}

}
