package com.sydenor.dsp.module.lunasa.cache;

/**
 * Registro del módulo LunaSA; la aplicación lo implementa sobre su propio
 * log. Cada mensaje se precede de getInitialLog().
 */
public abstract class LogLunaSA {

	private final String name;

	protected LogLunaSA(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return prefijo de los mensajes: el nombre del registro entre corchetes.
	 */
	protected String getInitialLog() {
		// A registry named "Sign" gives the prefix "[Sign] "; the trailing space separates the
		// prefix from the message.
		return "[" + name + "] ";
	}

	public abstract LogLunaSA createChild(String childName);

	public abstract void logDebug(Object message);

	public abstract void logDebug(Object message, Throwable exception);

	public abstract void logInfo(Object message);

	public abstract void logInfo(Object message, Throwable exception);

	public abstract void logWarn(Object message);

	public abstract void logWarn(Object message, Throwable exception);

	public abstract void logError(Object message);

	public abstract void logError(Object message, Throwable exception);

	public abstract void logFatal(Object message);

	public abstract void logFatal(Object message, Throwable exception);

	/**
	 * Callers can check this before building debug text that would otherwise be discarded.
	 */
	public abstract boolean isDebugOn();

	public abstract boolean isInfoOn();
}
