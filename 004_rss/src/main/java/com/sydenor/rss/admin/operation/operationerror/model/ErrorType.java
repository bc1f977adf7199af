/*
 * Bean contract for an error holding a code, a message and a detail, all as strings.
 */
package com.sydenor.rss.admin.operation.operationerror.model;

public interface ErrorType {
    String getCode();

    void setCode( String pCode );

    String getMessage();

    void setMessage( String pMessage );

    String getDetail();

    void setDetail( String pDetail );

}
