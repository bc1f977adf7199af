/*
 * Central source of the current time, returning a new Date or a default-locale Calendar on each
 * call.
 */
package com.sydenor.dsp.module.motor.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Proveedor de fechas.
 */
public class DateFactory {

	public static Date now() {
		return new Date();
	}

	public static Calendar calendar() {
		return Calendar.getInstance();
	}
}
