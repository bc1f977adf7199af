/*
 * Carries an integer error code, optionally with extra text and a cause, by passing each
 * constructor's arguments straight to the matching GenericException constructor.
 */
package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepci\u00f3n para encapsular los errores relacionados con las verificaciones de 
 * revocaci\u00f3n de certificados
 */
public class RevocationException extends GenericException{

  /**
   * Each constant equals its suffix.
   */
  public static final int ERROR_CODE_1 = 1;
  public static final int ERROR_CODE_2 = 2;
  public static final int ERROR_CODE_3 = 3;

  public RevocationException(int internalErrorCode) {
    super(internalErrorCode);
  }
  
  public RevocationException(int internalErrorCode, Exception causedBy) {
    super(internalErrorCode,causedBy);
  }
  
  public RevocationException(int internalErrorCode, String addExceptionMessage){
    super(internalErrorCode,addExceptionMessage);
  }
  
  /**
   * The cause here may be any Throwable, whereas the two-argument constructor accepts only an
   * Exception.
   */
  public RevocationException(int internalErrorCode, 
                String addExceptionMessage, 
                Throwable causedBy) {
    super(internalErrorCode,addExceptionMessage,causedBy);
  }
  
}
