/*
 * Plain holder for the version and nested error that OperationErrorTypeDriver writes and
 * OperationErrorTypeHandler fills. Version stays 0 and error stays null until they are set.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;
import com.sydenor.rss.admin.operation.operationerror.model.OperationErrorType;

public class OperationErrorTypeImpl implements OperationErrorType {

    private short _version;

    private ErrorType _error;

    public short getVersion() {
        return _version;
    }

    public void setVersion( short pVersion ) {
        _version = pVersion;
    }

    public ErrorType getError() {
        return _error;
    }

    public void setError( ErrorType pError ) {
        _error = pError;
    }


}
