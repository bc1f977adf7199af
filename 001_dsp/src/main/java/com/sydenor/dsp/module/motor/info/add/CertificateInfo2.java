package com.sydenor.dsp.module.motor.info.add;

import com.sydenor.dsp.base.exception.GenericException;
import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;

import java.util.Date;
import java.util.List;

/**
 * Información detallada de la ruta hasta la Raiz o CA de confianza.
 */
public class CertificateInfo2 implements InfoSink
{


	/**
	 * The certificate and date are ignored; no state is kept.
	 */
	public CertificateInfo2 (ExtendedCertificate sig, Date date){
		
	}

	/**
	 * Because nothing is stored, reset, startVerification and finishVerification have no work to
	 * do.
	 */
	public CertificateInfo2 (){	
	}
	
	/**
	 * Indica la vuelta a un estado inicial
	 *
	 */
	public void reset(){
	}

	/**
	 * Nothing is kept, so there is no certificate information to fill.
	 */
	public void fillBasicInfo() {
	}

	public void fillExtensionsInfo() {
	}

	public void fillEsInfo() {
	}
	
	
	/**
	 * Establece el certificado de firma.
	 *
	 * @param sig
	 */
	public void setSigner(ExtendedCertificate sig){
		
	}
	
	
	public void startVerification(){

	}
	
	public void finishVerification(){

	}

	/**
	 * Added exceptions and warnings are discarded, so they cannot be read back later.
	 */
	public void addException (GenericException ext){
	}
	
	
	/**
	 * Agrega una lista de excepciones a información de documento(certs/crls)
	 */
	public void addExceptions(List exceptions){
	}
	
	public void addWarnings (List warnings){			
	}
	
	/**
	 * Agrega un warning a información de documento(certs/crls)
	 * @param warning
	 */
	public void addWarning(String warning){
	}
	
	/**
	 * @return
	 */
	public List getExceptions (){
		// Getters return null rather than empty collections, so callers must check before use.
		return null;
	}
	
	/**
	 * Devuelve la última excepción
	 * @return
	 */
	public GenericException getException  (){		
		return null;
	}
	
	/**
	 * Devuelve la coleccion completa de warnings disponible
	 * @return
	 */
	public List getWarnings (){		
		return null;
	}
	
	public void setDate (Date date){
	}
	

	/**
	 * @param b
	 */
	public void setDistributed (boolean b){
	}
	
	/**
	 * @param status
	 */
	public void setDistributedStatus (String status){
	}

	/**
	 * @param status
	 */
	public void setVerificationStatus (String status){
	}
	
	
	/**
	 * Devuelve el autoinfo en bytes
	 * @return
	 */
	public byte[] toBytes () throws XMLException{
		// Returns null, so this sink contributes no bytes to the output.
		return null;
	}
}
