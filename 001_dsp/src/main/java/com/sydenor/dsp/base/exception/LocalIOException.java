/*
 * Lets a GenericException travel through code that only allows IOException: it holds the wrapped
 * exception and forwards message, cause, trace and print calls to it. The IOException's own
 * message stays null and its own recorded trace is hidden behind the wrapped one.
 */
package com.sydenor.dsp.base.exception;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Excepción de E/S que envuelve una GenericException
 *
 */

public class LocalIOException extends IOException {


	/**
	 * Every override dereferences this field, so it must stay non-null; neither the constructor
	 * nor the setter checks it.
	 */
	private GenericException exception = null;

	public LocalIOException(GenericException ex) {
		super();
		this.exception = ex;
	}

	public GenericException getException() {
		return exception;
	}

	public void setException(GenericException ex) {
		this.exception = ex;
	}

	/**
	 * @see GenericException#getCause()
	 */
	@Override
	public Throwable getCause() {
		// Returns the wrapped exception's inner throwable, not the GenericException itself, so
		// cause chains skip the wrapper's code.
		return exception.getCause();
	}

	/**
	 * @see GenericException#getLocalizedMessage()
	 */
	@Override
	public String getLocalizedMessage() {
		return exception.getLocalizedMessage();
	}

	/**
	 * @see GenericException#getMessage()
	 */
	@Override
	public String getMessage() {
		return exception.getMessage();
	}

	/**
	 * @see GenericException#getStackTrace()
	 */
	@Override
	public StackTraceElement[] getStackTrace() {
		// The trace reported is the wrapped exception's inner one, not where this IOException was
		// created.
		return exception.getStackTrace();
	}

	/**
	 * @see GenericException#initCause(Throwable)
	 */
	@Override
	public synchronized Throwable initCause(Throwable cause) {
		return exception.initCause(cause);
	}

	/**
	 * @see GenericException#printStackTrace()
	 */
	@Override
	public void printStackTrace() {
		exception.printStackTrace();
	}

	/**
	 * @see GenericException#printStackTrace(PrintStream)
	 */
	@Override
	public void printStackTrace(PrintStream s) {
		exception.printStackTrace(s);
	}

	/**
	 * @see GenericException#printStackTrace(PrintWriter)
	 */
	@Override
	public void printStackTrace(PrintWriter s) {
		exception.printStackTrace(s);
	}

	/**
	 * @see GenericException#setStackTrace(StackTraceElement[])
	 */
	@Override
	public void setStackTrace(StackTraceElement[] stackTrace) {
		exception.setStackTrace(stackTrace);
	}

	/**
	 * @see GenericException#toString()
	 */
	@Override
	public String toString() {
		return exception.toString();
	}
}
