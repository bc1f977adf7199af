package com.sydenor.dsp.module.cryptobrowser.exception;

import com.sydenor.dsp.module.cryptobrowser.JsonOutMsg;

import java.util.logging.Level;
import java.util.logging.Logger;

//
// Excepción de finalización con mensaje JSON de respuesta
//

public class EndingException extends Exception {
	//Fields
	//
	private final static Logger LOGGER = Logger.getLogger(EndingException.class.getName());
	
	/**
	 * Stays null unless a constructor taking mtd_name sets it.
	 */
	protected String mtd_name;
	/**
	 * Stays null unless a constructor taking errorCode sets it; codes come from the values defined
	 * in SignAppConst.
	 */
	protected String errorCode;
    //JsonOutMsg to response
    protected JsonOutMsg jOutMsg;

	//default constructors
	//

	public EndingException() {
		// The constructors without mtd_name log nothing; only those taking mtd_name write a SEVERE
		// entry.
		super();
	}
	
	//message constructors
	//
	//@param message

	public EndingException(String message) {
		super(message);
	}
	
	
	//message constructors
	//Param: mtd_name
	//parame: message

	public EndingException(String mtd_name, String message) {
		super(message);
		this.mtd_name = mtd_name;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message);
	}
	
	
	//message constructors
	//Param: mtd_name
	//parame: message
	//parame:errorCode

	public EndingException(String mtd_name, String message, String errorCode) {
		super(message);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"]");
	}
	
	
	//message constructors
	//
	//@param message
	// parame:ex

	public EndingException(String mtd_name, String message, Exception ex) {
		super(message,ex);
		this.mtd_name = mtd_name;
		// ex must not be null, since getMessage is called on it for the log line.
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+ex.getMessage());
	}
	
	//message constructors
	//
	//@param message
	// parame:ex
	//parame:errorCode

	public EndingException(String mtd_name, String message, String errorCode, Exception ex) {
		super(message,ex);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+ex.getMessage());
	}
	
	
	//cause constructors
	//
	// parame:e

	public EndingException(Throwable e) {
		super(e);
	}
	
	//message constructors
	//
	//@param message
	// parame:e

	public EndingException(String message, Throwable e) {
		super(message,e);
	}
	
	//message constructors
	//
	//@param mtd_name
	//@param message
	// parame:e

	public EndingException(String mtd_name,String message, Throwable e) {
		super(message,e);
		// Logs mtd_name but never stores it, so the mtd_name field stays null for this
		// constructor.
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", Exception:"+e.getMessage());
	}
	
	//message constructors
	//
	//@param mtd_name
	//@param message
	// parame:e
	//parame:errorCode

	public EndingException(String mtd_name,String message, String errorCode, Throwable e) {
		super(message,e);
		this.mtd_name = mtd_name;
		this.errorCode = errorCode;
		LOGGER.log(Level.SEVERE, mtd_name+"Error:"+message+", code["+errorCode+"], Exception:"+e.getMessage());
	}

    /**
     * Carries a ready response message for the caller; no log entry is written.
     */
    public EndingException(String message, JsonOutMsg jsonOutMsg){
        super(message);
        this.jOutMsg = jsonOutMsg;
    }

    /**
     * Returns null unless the exception was built with a JsonOutMsg.
     */
    public JsonOutMsg getJSONMessage(){
        return jOutMsg;
    }

	
	//devuelve el mensaje localizado del error
	//

	public String getIdeError(){
		// Returns the message passed to the constructor, or the cause text when only a cause was
		// given.
		return this.getLocalizedMessage();
	}

}
