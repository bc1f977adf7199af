/*
 * Plain in-memory OperationErrorType holding the version, which starts at 0, and a reference to
 * the nested error, which starts as null and is stored as given.
 */
package com.sydenor.rss.remote.operation.operationerror.model.impl;

import com.sydenor.rss.remote.operation.operationerror.model.ErrorType;
import com.sydenor.rss.remote.operation.operationerror.model.OperationErrorType;

public class OperationErrorTypeImpl implements OperationErrorType {
	private short _version;
	public short getVersion() {
		return _version;
	}
	public void setVersion(short pValue) {
		_version = pValue;
	}
	private ErrorType _error;
	public ErrorType getError() {
		return _error;
	}
	public void setError(ErrorType pValue) {
		_error = pValue;
	}
}
