/*
 * Plain holder for the three error strings, read by ErrorTypeDriver when marshalling and filled by
 * ErrorTypeHandler when unmarshalling. None of the setters checks its value, so any field may be
 * null.
 */
package com.sydenor.rss.admin.operation.operationerror.model.impl;

import com.sydenor.rss.admin.operation.operationerror.model.ErrorType;

public class ErrorTypeImpl implements ErrorType {

    private String _code;

    private String _message;

    private String _detail;

    public String getCode() {
        return _code;
    }

    public void setCode( String pCode ) {
        _code = pCode;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage( String pMessage ) {
        _message = pMessage;
    }

    public String getDetail() {
        return _detail;
    }

    public void setDetail( String pDetail ) {
        _detail = pDetail;
    }


}
