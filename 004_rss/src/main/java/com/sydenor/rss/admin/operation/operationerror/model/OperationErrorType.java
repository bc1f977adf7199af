/*
 * Bean contract for the operation error content: a short version and a single error.
 */
package com.sydenor.rss.admin.operation.operationerror.model;

public interface OperationErrorType {
    short getVersion();

    void setVersion( short pVersion );

    ErrorType getError();

    void setError( ErrorType pError );

}
