package com.sydenor.dsp.module.lunasa.cache;

/**
 * Versión del acceso a LunaSA y registro del módulo. El acceso se hace con
 * el proveedor PKCS#11 del JDK (SunPKCS11), que sigue el modelo de la versión
 * 5.1: una sesión por partición identificada por su slot.
 */
public class GestorVersionLunaSA {

	private static LogManagerLunaSA logManager = null;

	private GestorVersionLunaSA() {
	}

	/**
	 * Registra la factoría de registros del módulo.
	 */
	public static synchronized void init(LogManagerLunaSA manager) {
		logManager = manager;
	}

	/**
	 * @return registro con el nombre indicado, o null si no se ha registrado
	 *         factoría.
	 */
	public static synchronized LogLunaSA getLog(String name) {
		// This stays null until init has run, so callers must check the result before logging.
		return logManager == null ? null : logManager.createChild(name);
	}

	/**
	 * @return si se usa el acceso de la versión 5.1 (LunaSAAccess51).
	 */
	public static boolean isVersionLunaSA51() {
		// This is fixed to true, so the 5.1 access path is always the one used.
		return true;
	}
}
