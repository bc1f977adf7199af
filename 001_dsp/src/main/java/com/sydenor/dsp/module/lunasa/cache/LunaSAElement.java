package com.sydenor.dsp.module.lunasa.cache;

/**
 * Elemento de la caché de sesiones: un objeto (la sesión) identificado por
 * su tipo y su identificador (el slot).
 */
public class LunaSAElement {

	private final Object object;
	private final String type;
	private final String id;

	public LunaSAElement(Object object, String type, String id) {
		this.object = object;
		this.type = type;
		this.id = id;
	}

	public Object getObject() {
		return object;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return clave del elemento en la caché: tipo e identificador.
	 */
	public String getKey() {
		// Example: type "session" and id "3" give the key "session:3".
		return type + ":" + id;
	}
}
