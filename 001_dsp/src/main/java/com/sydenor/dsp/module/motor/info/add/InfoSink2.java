package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;

import java.util.Date;
import java.util.List;

/**
 * Interfaz tipo callback. Cambia el estado de <code>Info</code>
 */
public interface InfoSink2{

	/**
	 * Indica la fecha de la transacción.
	 * 
	 * @param date
	 */
	public void setDate (Date date);
	
	
	/** 
	 * Agrega una lista de excepciones al anterior autoinfo.
	*/
	public void addExceptions (List exceptions);
	
	
	/**
	 * In the empty implementations this call is ignored and nothing can be read back later.
	 */
	public void addException (GenericException ext);
	
	
	public void addWarnings (List warnings);
	
	
	/**
	 * addWarnings and addWarning both exist, so an implementation handling both may see the same
	 * warning through each path.
	 */
	public void addWarning (String warning);
	
	/**
	 * Devuelve el autoinfo en bytes
	 * @return
	 */
	public byte[] toBytes () throws XMLException;
	
	/**
	 * Indica el estado distribuido de la verificación
	 * @param b
	 */
	public void setDistributed (boolean b);
	
	/**
	 * Se establece el status de verificación 
	 * @param status
	 */
	public void setVerificationStatus (String status);
	
	/**
	 * @param status
	 */
	public void setDistributedStatus (String status);
	
	/**
	 * Devuelve la ultima GenericException disponible.
	 * @return
	 */
	public GenericException getException  ();
	/**
	 * Devuelve la coleccion completa de Generic Exceptions disponible
	 * 
	 * @return
	 */
	public List getExceptions  ();
	
	/**
	 * Devuelve la coleccion completa de warnings disponible
	 * @return
	 */
	public List getWarnings (); 
}
