/*
 * Holds an integer error code, optionally with extra text and a cause, by passing each
 * constructor's arguments unchanged to the matching GenericException constructor.
 */
package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**Excepci\u00f3n para la generaci\u00f3n y an\u00e1lisis de esquemas
 */
public class SchemaException extends GenericException{

  /**Versi\u00f3n*/
  private static final long serialVersionUID = 4128947453317966017L;
  
  /**
   * Codes one to three each equal their suffix, and nothing restricts the constructors to these
   * values.
   */
  public static final int ERROR_CODE_1 = 1;
  public static final int ERROR_CODE_2 = 2;

  public static final int ERROR_CODE_3 = 3;

  public SchemaException(int internalErrorCode) {
    super(internalErrorCode);    
  }
  
  public SchemaException(int internalErrorCode, Exception causedBy) {
    super(internalErrorCode,causedBy);
  }
  
  public SchemaException(int internalErrorCode, String addExceptionMessage){
    super(internalErrorCode,addExceptionMessage);    
  }
  
  /**
   * Accepts any Throwable as the cause, whereas the two-argument constructor takes only an
   * Exception.
   */
  public SchemaException(int internalErrorCode, 
               String addExceptionMessage, 
               Throwable causedBy) {
    super(internalErrorCode,addExceptionMessage,causedBy);    
  }
  
}
