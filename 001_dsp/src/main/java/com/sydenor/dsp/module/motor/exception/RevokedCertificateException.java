/*
 * A GenericException subtype that carries an integer code with an optional message and cause; each
 * constructor forwards its arguments unchanged to the parent, and only one code constant is
 * defined.
 */
package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

public class RevokedCertificateException extends GenericException{

  private static final long serialVersionUID = -8298083829581530097L;
  /**
   * This is the only defined code and equals one, but the constructors accept any other int as
   * well.
   */
  public static final int ERROR_CODE_1 = 1;
  
  public RevokedCertificateException(int internalErrorCode) {
    super(internalErrorCode);
  }
  
  public RevokedCertificateException(int internalErrorCode, 
                                     Exception causedBy) {
    super(internalErrorCode,causedBy);
  }
  
  public RevokedCertificateException(int internalErrorCode, 
                                     String addExceptionMessage){
    super(internalErrorCode,addExceptionMessage);
  }
  
  public RevokedCertificateException(int internalErrorCode, 
                                     String addExceptionMessage, 
                                     Throwable causedBy) {
    super(internalErrorCode,addExceptionMessage,causedBy);
  }  
  
}
