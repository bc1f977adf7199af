package com.sydenor.dsp.module.lunasa.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Caché de sesiones LunaSA: una sesión y un semáforo por partición, que
 * comparten todos los hilos.
 */
public class CacheLunaSASession {

	/**
	 * Both maps are keyed by element.getKey() and touched only inside this class's static
	 * synchronized methods, so the class lock guards them.
	 */
	private static final Map sessions = new HashMap();
	private static final Map semaphores = new HashMap();

	private CacheLunaSASession() {
	}

	/**
	 * @return semáforo de la partición del elemento (se crea la primera vez).
	 */
	public static synchronized SemaforoLuna getLunaSASemaforo(LunaSAElement element) {
		SemaforoLuna semaforo = (SemaforoLuna) semaphores.get(element.getKey());
		if (semaforo == null) {
			semaforo = new SemaforoLuna(element.getKey());
			semaphores.put(element.getKey(), semaforo);
		}
		return semaforo;
	}

	/**
	 * @return el elemento en caché de la partición; si no lo hay, se guarda y
	 *         devuelve el recibido.
	 */
	public static synchronized LunaSAElement getLunaSASession(LunaSAElement element) {
		// The first element stored for a key wins; later callers get that stored element back, not
		// their own argument.
		LunaSAElement cached = (LunaSAElement) sessions.get(element.getKey());
		if (cached == null) {
			sessions.put(element.getKey(), element);
			cached = element;
		}
		return cached;
	}
}
