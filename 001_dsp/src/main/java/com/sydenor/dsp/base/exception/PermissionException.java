/*
 * Permission failure codes 1 to 3 raised through GenericException; texts come from the bundle
 * named after this class, and the class base is 5800, so PERMISSION_2 displays as "005802".
 */
package com.sydenor.dsp.base.exception;

/**
 * Excepción de permisos
 */
public class PermissionException extends GenericException {

	public final static int PERMISSION_1 = 1;
	public final static int PERMISSION_2 = 2;
	public final static int PERMISSION_3 = 3;

	public PermissionException( int code  ){
		super( code );
	}
	
	public PermissionException( int code, Exception parent ){
		super( code, parent );
	}
    
    public PermissionException( int code, String message, Throwable parent ){
        super( code, message, parent );
     }
	
	public PermissionException( int code, String message ){
		super( code, message );
	}

}
