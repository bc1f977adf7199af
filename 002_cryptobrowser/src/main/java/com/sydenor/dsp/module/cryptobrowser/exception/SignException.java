package com.sydenor.dsp.module.cryptobrowser.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

//
// Excepción de las operaciones de firma

public class SignException extends Exception {

	/**
	 * Logs through java.util.logging at SEVERE from the constructors that take mtd_name.
	 */
	private final static Logger LOGGER = Logger.getLogger(SignException.class.getName());
	
	//nombre del método de la exception
	//
	protected String mtd_name;
	
	//código de error de la exception
	//
	protected String errorCode;

	// constructores por defecto
	//
	public SignException() {
		// The constructors without mtd_name write no log entry.
		super();

	}
	
	// constructor con message
	//
	// param message => message de la exception
	//
	//Exception

	public SignException(String message) {
		super(message);

	}

	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//
	//Exception
	public SignException(String mtd_name, String message) {
		super(message);
		this.mtd_name = mtd_name;
		// The log line joins mtd_name and "Error:" with no separator.
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message);

	}
	
	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//param": errorCode => id del error
	//
	//excepción

	public SignException(String mtd_name, String message, String errorCode) {
		super(message);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"]");

	}

	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//param": ex => exception
	//
	//excepción
	public SignException(String mtd_name, String message, Exception ex) {
		super(message, ex);
		this.mtd_name = mtd_name;
		// ex must not be null, since getMessage is called on it for the log line.
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+ex.getMessage());

	}

	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//param: errorCode => id del error
	//param": ex => exception
	//
	//excepción
	public SignException(String mtd_name, String message, String errorCode, Exception ex) {
		super(message, ex);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+ex.getMessage());

	}

	// constructor con causa
	//
	//param": e => exception
	//
	//excepción
	public SignException(Throwable e) {
		super(e);

	}
	
	// constructor con message
	//
	 //parame: message => message de la exception
	//param": e => exception
	//
	//excepción
	public SignException(String message, Throwable e) {
		super(message, e);

	}
	
	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//param": e => exception
	//
	//excepción
	public SignException(String mtd_name,String message, Throwable e) {
		// mtd_name is logged but not stored, so the field stays null for this constructor.
		super(message, e);
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+e.getMessage());

	}
	
	// constructor con message
	//
	//param mtd_name=> método de la exception
	//parame: message => message de la exception
	//param: errorCode => id de error
	//param": e => exception
	//
	//excepción
	public SignException(String mtd_name,String message, String errorCode, Throwable e) {
		super(message, e);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		// e must not be null, since its message is read for the log line.
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+e.getMessage());

	}


	//devuelve el mensaje localizado del error
	//

	public String getIdeError(){
		// Returns the message given, or the cause text when only a cause was supplied.
		return this.getLocalizedMessage();
	}

}
