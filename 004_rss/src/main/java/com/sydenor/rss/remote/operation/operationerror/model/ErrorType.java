/*
 * Holds one error's code, message and detail as plain strings, any of which may be null.
 */
package com.sydenor.rss.remote.operation.operationerror.model;

public interface ErrorType {
	String getCode();
	void setCode(String pValue);
	String getMessage();
	void setMessage(String pValue);
	String getDetail();
	void setDetail(String pValue);
}
