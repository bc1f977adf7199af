/*
 * Plain bean for one error entry: four attribute strings plus the element's text value.
 * ErrorDetailTypeHandler fills it and ErrorDetailTypeDriver writes it. Every field starts null,
 * and setters store the reference as given.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.ErrorDetailType;

public class ErrorDetailTypeImpl implements ErrorDetailType {
    private String errorType;
    private String errorCode;
    private String errorUniqueCode;
    private String errorMessage;
    private String value;


    public String getErrorType() { return errorType; }
    public void setErrorType(String pErrorType) { errorType = pErrorType; }

    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String pErrorCode) { errorCode = pErrorCode; }

    public String getErrorUniqueCode() { return errorUniqueCode; }
    public void setErrorUniqueCode(String pErrorUniqueCode) { errorUniqueCode = pErrorUniqueCode; }

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String pErrorMessage) { errorMessage = pErrorMessage; }

    public String getValue() { return value; }
    public void setValue(String pValue) { value = pValue; }
}
