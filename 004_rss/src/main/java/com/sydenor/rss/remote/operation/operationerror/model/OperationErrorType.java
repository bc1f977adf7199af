/*
 * Error report made of a short version number plus one nested error with code, message and detail.
 */
package com.sydenor.rss.remote.operation.operationerror.model;

public interface OperationErrorType {
	short getVersion();
	void setVersion(short pValue);
	com.sydenor.rss.remote.operation.operationerror.model.ErrorType getError();
	void setError(com.sydenor.rss.remote.operation.operationerror.model.ErrorType pValue);
}
