package com.sydenor.dsp.module.motor.exception;

import com.sydenor.dsp.base.exception.GenericException;

/**
 * Final, so error codes cannot be extended by subclassing.
 */
public final class SMIMEException extends GenericException{

  private static final long serialVersionUID = -1671635404455839120L;

    /**
     * Codes 1 to 6 are the public constants; any int can still be passed to the constructors.
     */
    public static final int ERROR_CODE_1 = 1;
    public static final int ERROR_CODE_2 = 2;
    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_4 = 4;
    public static final int ERROR_CODE_5 = 5;
    public static final int ERROR_CODE_6 = 6;    
      
    /**
     * Private no-argument constructor sets code 0, so outside callers always supply a code.
     */
    private SMIMEException(){
      super(0);
    }
    
    /**Construye la avepci\u00f3n asignando el codigo de error
     * @param internalErrorCode
     */  
    public SMIMEException(int internalErrorCode){
      super(internalErrorCode);
    }
    
    /**Construye la excepci\u00f3n asignando el codigo de error y la excepci\u00f3n que la
     * caus\u00f3
     * @param internalErrorCode
     * @param causedBy
     */
    public SMIMEException(int internalErrorCode, 
                        Exception causedBy){
      // Accepts only Exception as cause; the three-argument form accepts any Throwable.
      super(internalErrorCode, causedBy);
    }
    
    /**Contruye la excepci\u00f3n asignando el c\u00f3digo de error y un texto adicional
     *  opcionalmente
     * @param internalErrorCode
     * @param addExceptionMessage
     */
    public SMIMEException(int internalErrorCode,
            String addExceptionMessage){
      super(internalErrorCode, addExceptionMessage);
    }
    /**Contruye la excepci\u00f3n asignando el c\u00f3digo de error y un tecto adicional
     * y asign\u00e1ndole la causa
     * @param internalErrorCode
     * @param addExceptionMessage
     * @param causedBy
     */
    public SMIMEException(int internalErrorCode, 
                        String addExceptionMessage, 
                        Throwable causedBy){
      super(internalErrorCode, addExceptionMessage, causedBy);
    }
}
