/*
 * Plain in-memory ErrorType in which each setter stores its value unchanged and each getter
 * returns it. All three fields start as null, so a field that is never set reads back as null and
 * ErrorTypeDriver then skips it.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;

public class ErrorTypeImpl implements ErrorType {
	private java.lang.String _code;
	public java.lang.String getCode() {
		return _code;
	}
	public void setCode(java.lang.String pValue) {
		_code = pValue;
	}
	private java.lang.String _message;
	public java.lang.String getMessage() {
		return _message;
	}
	public void setMessage(java.lang.String pValue) {
		_message = pValue;
	}
	private java.lang.String _detail;
	public java.lang.String getDetail() {
		return _detail;
	}
	public void setDetail(java.lang.String pValue) {
		_detail = pValue;
	}
}
