/*
 * Describes one error through five strings: type, code, unique code, message and a free value.
 * Nothing here ties the code to the message.
 */
package com.sydenor.dsp.model.jaxme.info;

public interface ErrorDetailType
{
    java.lang.String getErrorType();

    void setErrorType( java.lang.String errorType );

    java.lang.String getErrorCode();

    void setErrorCode( java.lang.String errorCode );

    java.lang.String getErrorUniqueCode();

    void setErrorUniqueCode( java.lang.String errorUniqueCode );

    java.lang.String getErrorMessage();

    void setErrorMessage( java.lang.String errorMessage );

    java.lang.String getValue();

    void setValue( java.lang.String value );

}
