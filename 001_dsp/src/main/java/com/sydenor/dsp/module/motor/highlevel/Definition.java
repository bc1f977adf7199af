package com.sydenor.dsp.module.motor.highlevel;

/**
 * Contenido definido bajo un nombre (NamedDefinition).
 */
public class Definition {

	/**
	 * Held as given, null included; only the reference is stored, never a copy.
	 */
	private final Object content;

	public Definition(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}
}
