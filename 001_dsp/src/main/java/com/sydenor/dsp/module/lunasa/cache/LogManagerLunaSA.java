package com.sydenor.dsp.module.lunasa.cache;

/**
 * Crea los registros (LogLunaSA) del módulo LunaSA.
 */
public interface LogManagerLunaSA {

	/**
	 * GestorVersionLunaSA.getLog calls this with the requested name once init has registered a
	 * manager.
	 */
	LogLunaSA createChild(String name);
}
