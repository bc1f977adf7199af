/*
 * Holds an integer error code, optionally a user message looked up from Propiedades, and
 * optionally an inner exception whose stack trace getStack returns as text. The error code can be
 * one of the constants 1 to 8 or any other value a caller passes. Each constructor fills a
 * different mix of these: only the (int) and (int, String) constructors set exceptionMessage, and
 * only the Throwable constructor and the private one set eInternal. javaHigher1_3 is computed once
 * when the class loads. It decides whether eInternal keeps the real cause chain or only a text
 * copy of it.
 */
package com.sydenor.rss.exception;

import com.sydenor.rss.properties.Propiedades;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RSSRemoteException extends Exception {
	private static final long serialVersionUID = -657284784137836950L;

	public static final int PARAM_ERROR = 1;

	public static final int URL_ERROR = 2;

	public static final int XML_PARSE_ERROR = 3;

	public static final int ENCODIGN_BASE64_ERROR = 4;

	public static final int GENERAL_ERROR = 5;

	public static final int DECRYPT_ERROR = 6;

	public static final int ENCRYPT_ALG_NOT_SUPPORTED_ERROR = 7;

	public static final int CRYPT_ERROR = 8;

	protected int codeException = 0;

	private String exceptionMessage = "";

	protected Exception eInternal = null;

	/**
	 * Evaluated once at class initialization; read by the (int, String, Throwable) constructor and
	 * the private constructor.
	 */
	protected static boolean javaHigher1_3 = isJavaHigher1_3();

	public RSSRemoteException(int code) {
		codeException = code;
		// The lookup key is built from the code, so code 3 looks up "Error.code.3".
		exceptionMessage = Propiedades.getExceptionUserMessage("Error.code." + String.valueOf(code), null);
	}

	public RSSRemoteException(int code, Exception e) {
		super(e);
		codeException = code;
	}

	/**
	 * Null leaves the code at 0. Non-numeric text makes Integer.valueOf throw
	 * NumberFormatException out of the constructor, unlike the (String, String) constructor below.
	 */
	public RSSRemoteException(String code_, Exception e) {
		super(e);
		if (code_ != null) {
			codeException = Integer.valueOf(code_).intValue();
		}
	}

	public RSSRemoteException(int code, String message) {
		// The superclass message joins the looked-up text and the caller's text with ".", while
		// exceptionMessage joins them with ":". For example, code 2 with message "x" gives
		// "<text>.x" and "<text>:x".
		super(Propiedades.getExceptionUserMessage("Error.code." + String.valueOf(code), null) + "." + message);
		codeException = code;
		exceptionMessage = Propiedades.getExceptionUserMessage("Error.code." + String.valueOf(code), null) + ":"
				+ message;
	}

	/**
	 * A null code keeps 0, and text that does not parse falls back to GENERAL_ERROR (5).
	 */
	public RSSRemoteException(String code, String message) {
		super(message);
		if (code != null) {
			try {
				codeException = Integer.valueOf(code).intValue();
			} catch (Exception e) {
				codeException = GENERAL_ERROR;
			}
		}
	}

	/**
	 * t is dereferenced for its message or toString, so it must be non-null. On 1.4 or later the
	 * cause is chained into eInternal; otherwise only its text is copied.
	 */
	public RSSRemoteException(int code, String message, Throwable t) {
		super(message, t);
		codeException = code;
		if (javaHigher1_3) {
			eInternal = new Exception(message + " : " + t.getMessage(), t);
		} else {
			eInternal = new Exception(message + " : " + t.toString());
		}
	}

	private RSSRemoteException(Exception e) {
		if (javaHigher1_3) {
			eInternal = e;
		} else {
			eInternal = new Exception(e.toString());
		}
	}

	public int getCodeException() {
		return codeException;
	}

	/**
	 * new Integer throws NumberFormatException for null or non-numeric text, and the old code is
	 * then kept.
	 */
	public void setCodeException(String code) {
		codeException = new Integer(code).intValue();
	}

	/**
	 * eInternal is set only by the Throwable constructor and the private one; otherwise it is null
	 * and the stack of this exception is returned instead.
	 */
	public String getStack() {
		return getStackTrace(eInternal != null ? eInternal : this);
	}

	/**
	 * Prints the trace into an in-memory buffer and returns it as one string.
	 */
	private final String getStackTrace(Throwable exc) {
		StringWriter outErr = new StringWriter();
		PrintWriter pWriter = new PrintWriter(outErr, true);
		exc.printStackTrace(pWriter);
		return outErr.getBuffer().toString();
	}

	/**
	 * Compares the first three characters with "1.4" as strings. "1.8.0_292" gives "1.8", which is
	 * true. "1.3.1" gives "1.3", which is false. "17.0.1" gives "17.", which is true because '7'
	 * sorts after '.'.
	 */
	private static boolean isJavaHigher1_3() {
		boolean ljavaHigher1_3 = false;
		String version = System.getProperty("java.version");

		String uno4 = "1.4";
		// Short version strings such as "9" or "10" are compared whole
		String prefix = version.length() < 3 ? version : version.substring(0, 3);
		if (uno4.compareTo(prefix) <= 0) {
			ljavaHigher1_3 = true;
		}
		return ljavaHigher1_3;
	}

	/**
	 * Stays "" for every constructor except (int) and (int, String).
	 */
	public String getExceptionMessage() {
		return exceptionMessage;
	}

}
