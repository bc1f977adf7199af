/*
 * Routes Log calls into the static LogBuffer, mapping five levels onto its three: fatal is logged
 * as ERROR and warn as INFO. configure copies every property into LogBuffer.applyProperty. A
 * message with a Throwable becomes two entries at the same level, first the text and then the
 * stack trace. No state is kept per instance, so every instance shares LogBuffer's global level
 * and outputs.
 */
package com.sydenor.dsp.base.utils.log;

import com.sydenor.dsp.base.utils.BasicUtils;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Logger básico propio del SDK.
 * 
 * 
 */
public class LogSIAImpl implements LogBackend {

	/**
	 * Used as the stack depth for logAtDepth, not as a level: index 3 skips logAtDepth, this
	 * method and LazyLog's forwarder, so the entry names the application's calling class and
	 * method.
	 */
	private static final int DEBUG_LEVEL = 3;

	
	/** Inicializa el log SIA. */
	public static void configure(Properties propiedadesLog) {
		// Null leaves LogBuffer's settings from system properties or defaults untouched.
		if (propiedadesLog != null) {
			Enumeration claves = propiedadesLog.keys();
			String clave = null;
			while (claves.hasMoreElements()) {
				clave = (String) claves.nextElement();
				// Unknown names have no effect, and a non-numeric level keeps the previous level.
				LogBuffer.applyProperty(clave, propiedadesLog.getProperty(clave));
			}
		}
	}
	public void debug(Object objeto) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_DEBUG, toText(objeto),
				DEBUG_LEVEL);
	}

	/**
	 * Each of the two entries is filtered separately against the current level.
	 */
	public void debug(Object objeto, Throwable error) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_DEBUG, toText(objeto),
				DEBUG_LEVEL);
		LogBuffer.logAtDepth(LogBuffer.LEVEL_DEBUG,
				BasicUtils.getStackTrace(error), DEBUG_LEVEL);
	}

	public void error(Object objeto) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR, toText(objeto),
				DEBUG_LEVEL);
	}

	public void error(Object objeto, Throwable error) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR, toText(objeto),
				DEBUG_LEVEL);
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR,
				BasicUtils.getStackTrace(error), DEBUG_LEVEL);
	}

	public void fatal(Object objeto) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR, toText(objeto),
				DEBUG_LEVEL);
	}

	public void fatal(Object objeto, Throwable error) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR, toText(objeto),
				DEBUG_LEVEL);
		LogBuffer.logAtDepth(LogBuffer.LEVEL_ERROR,
				BasicUtils.getStackTrace(error), DEBUG_LEVEL);
	}

	public void info(Object objeto) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO, toText(objeto),
				DEBUG_LEVEL);
	}

	public void info(Object objeto, Throwable error) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO, toText(objeto),
				DEBUG_LEVEL);
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO,
				BasicUtils.getStackTrace(error), DEBUG_LEVEL);
	}

	/**
	 * Default level 1 (ERROR) makes both checks false.
	 */
	public boolean isDebugEnabled() {
		return LogBuffer.getLevel() >= LogBuffer.LEVEL_DEBUG;
	}

	public boolean isInfoEnabled() {
		return LogBuffer.getLevel() >= LogBuffer.LEVEL_INFO;
	}

	/**
	 * With the default ERROR level, warnings are dropped.
	 */
	public void warn(Object objeto) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO, toText(objeto),
				DEBUG_LEVEL);
	}

	public void warn(Object objeto, Throwable error) {
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO, toText(objeto),
				DEBUG_LEVEL);
		LogBuffer.logAtDepth(LogBuffer.LEVEL_INFO,
				BasicUtils.getStackTrace(error), DEBUG_LEVEL);
	}

	/**
	 * Null becomes an empty message, so the entry still records the caller.
	 */
	private String toText(Object objeto) {
		String texto = "";
		if (objeto != null)
			texto = objeto.toString();
		return texto;
	}

}
