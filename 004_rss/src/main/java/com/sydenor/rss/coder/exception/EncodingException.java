package com.sydenor.rss.coder.exception;

/**
 * Keeps its own code, message and detail strings instead of passing them to Exception, so
 * getMessage() returns this class's field, not the superclass message.
 */
public class EncodingException extends Exception {

	private static final long serialVersionUID = -657284784137836950L;
	/**
	 * All three fields start as empty strings, so the getters return "" rather than null unless a
	 * setter or constructor stores null.
	 */
	private String code = "";
	private String message = "";
	private String detail = "";

	/**
	 * The numeric codes reach the code field only as decimal text through the int constructor; for
	 * example, 2 is stored as "2".
	 */
	public static final int BASE64_ENCODE_ERROR = 1;
	public static final int BASE64_DECODE_ERROR = 2;
	public static final int ENCODE_URL = 3;
	public static final int DECODE_URL = 4;
	public static final int SINTAX_LDAP_ERROR = 5;
	public static final int HEX_DECODE_ERROR = 6;

	/**
	 * Only the code is set, so the message and detail stay empty.
	 */
	public EncodingException(String code_) {
		code = code_;
	}

	public EncodingException(int code_, String message_) {
		code = Integer.valueOf(code_).toString();
		this.message = message_;
	}

	public EncodingException(String code_, String message_) {
		code = code_;
		message = message_;
	}

	public EncodingException(String code_, String message_, String detail_) {
		code = code_;
		message = message_;
		detail = detail_;
	}

	/**
	 * @return Returns the code.
	 */
	public String getCodeException() {
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCodeException(String code) {
		this.code = code;
	}

	/**
	 * @return Returns the detail.
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param detail
	 *            The detail to set.
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns the detail message string of this throwable.
	 * 
	 * @return the detail message string of this {@code Throwable} instance (which
	 *         may be {@code null}).
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
