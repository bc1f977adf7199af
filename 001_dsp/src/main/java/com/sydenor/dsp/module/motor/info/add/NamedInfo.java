package com.sydenor.dsp.module.motor.info.add;

/**
 * Interfaz tipo callback. Cambia el estado de <code>Info</code>
 */
public interface NamedInfo extends InfoSink2{	


	/**
	 * Agrega la información de una firma al documento.
	 * @param date
	 */
	public void addSignature (DateInfo date);
	

	
	/**
	 * Incluye el documento codificado en base 64.
	 * @param docBase64
	 */
	public void setDocumentBase (String docBase64);
	
	/** Elimina el documento incluido		 */
	public void clearDocumentBase ();

	/**
	 * Incluye el tipo de documento
	 * @param docType
	 */
	public void setDocumentType (String docType);
}
