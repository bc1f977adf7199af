package com.sydenor.dsp.module.motor.util;

import java.util.Date;

/**
 * Fecha de referencia de una validación. Sin fecha se valida en el momento actual.
 */
public class ValidationTime {

	private Date date = null;

	public ValidationTime(Date date) {
		this.date = date;
	}

	/**
	 * @return La fecha indicada, o la actual (DateFactory) si no se indicó ninguna.
	 */
	public Date getDate() {
		// With no date set, every call asks DateFactory again, so two calls can return different
		// times.
		if (date == null) {
			return DateFactory.now();
		}
		return date;
	}

	/**
	 * @return Si se indicó una fecha de referencia.
	 */
	public boolean isSet() {
		return date != null;
	}
}
