package com.sydenor.rss.admin.operation.addownercertificate.parser;

/**
 * util to get sfda parameters (key,value)
 * 
 */
public final class SfdaParameter{
	/**
	 * Written out as the key of a ParametersType, and valor_dato as its value.
	 */
	private String nombre_dato=null;
	private String valor_dato=null;

	/**
	 * Constructor.
	 * @param nombre_dato_ nombre del dato
	 * @param valor_dato_ valor del dato
	 */
	public SfdaParameter(String nombre_dato_,String valor_dato_){
		nombre_dato = nombre_dato_;
		valor_dato = valor_dato_;
	}
	
	/**
	 * Get nombre dato
	 * @return nombre_dato
	 */
	public String getNombre_dato() {
		return nombre_dato;
	}
/**
 * Set nombre_dato
 * 
 * @param nombre_dato
 */
	public void setNombre_dato(String nombre_dato) {
		this.nombre_dato = nombre_dato;
	}
/**
 * get valor_dato
 * @return valor_dato
 */
	public String getValor_dato() {
		return valor_dato;
	}
/**
 * Set valor_dato
 * @param valor_dato

 */
	public void setValor_dato(String valor_dato) {
		this.valor_dato = valor_dato;
	}
}
