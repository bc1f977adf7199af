/*
 * Wraps certificate revocation list errors as a GenericException that carries an integer code and,
 * optionally, a message and a cause; each constructor forwards its arguments unchanged to the
 * matching parent constructor.
 */
package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Excepci\u00f3n para encapsular los errores relacionados con las listas de
 * revocaci\u00f3n de certificados
 */
public class CRLException extends GenericException{

  private static final long serialVersionUID = 7280865948414313530L;
  /**
   * Each code equals its suffix, and the constructors do not check that a given code is one of
   * these.
   */
  public static final int ERROR_CODE_1 = 1;
  public static final int ERROR_CODE_2 = 2;
  public static final int ERROR_CODE_3 = 3;
  public static final int ERROR_CODE_4 = 4;
  public static final int ERROR_CODE_5 = 5;
  
  public CRLException(int internalErrorCode) {
    super(internalErrorCode);
  }
  
  public CRLException(int internalErrorCode, Exception causedBy) {
    super(internalErrorCode,causedBy);
    
  }
  
  public CRLException(int internalErrorCode, String addExceptionMessage){
    super(internalErrorCode,addExceptionMessage);
    
  }
  
  public CRLException(int internalErrorCode, String addExceptionMessage, 
      Throwable causedBy) {
    super(internalErrorCode,addExceptionMessage,causedBy);
    
  }


  
}
