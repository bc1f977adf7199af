/*
 * A Hashtable whose put prints the key, the stored value and the new value to standard output
 * whenever a key that already exists is overwritten, then stores as usual.
 */
package com.sydenor.dsp.module.motor.certificates;

import java.util.Hashtable;
import java.util.Map;

class LoggingHashtable extends Hashtable {

	private static final long serialVersionUID = -6741401149371206677L;

	public LoggingHashtable() {
		super();
	}

	public LoggingHashtable(Map t) {
		super(t);
	}

	// Avisa por consola cuando se sobrescribe una clave existente
	@Override
	public Object put(Object key, Object value) {
		if (super.get(key) != null) {
			System.out.println("Este ya está: " + key.toString());
			System.out.println("Valor anterior: " + super.get(key));
			System.out.println("Valor anterior: " + value);
		}
		return super.put(key, value);
	}
}
