package com.sydenor.dsp.module.lunasa.cache;

/**
 * Operación que se ejecuta con la sesión de una partición abierta (por
 * ejemplo, una conexión SSL autenticada con una clave de la partición). El
 * resultado queda en el propio contexto.
 */
public interface LunaSAOperationContext {

	/**
	 * Declared to throw any Exception, so callers must handle checked errors of every kind.
	 */
	void execute() throws Exception;
}
