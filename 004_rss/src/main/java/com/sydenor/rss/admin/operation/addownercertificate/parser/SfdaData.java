package com.sydenor.rss.admin.operation.addownercertificate.parser;

import java.util.List;

/**
 * sfda data with parameter and value
 * 
 */
public final class SfdaData{
	/**
	 * The parser drops this entry when both id_sfda and nombre_sfda are null.
	 */
	private String id_sfda=null;
	// nombre sfda
	private String nombre_sfda=null;
	/**
	 * May be null or empty; either way the sfda entry is written without parameters. The list
	 * reference is kept as given.
	 */
	private List<SfdaParameter> sfdaParameters=null;
	
	/**
	 * Contructor de clase.
	 * @param id_sfda_ identificador sfda
	 * @param nombre_sfda_ nombre sfda
	 * @param sfdaParameters_ lista de parametros con nombre_dato/valor_dato 
	 */
	public SfdaData(String id_sfda_,String nombre_sfda_,List<SfdaParameter> sfdaParameters_){
		id_sfda=id_sfda_;
		nombre_sfda=nombre_sfda_;
		sfdaParameters=sfdaParameters_;
	}
	public String getId_sfda() {
		return id_sfda;
	}
	public void setId_sfda(String id_sfda) {
		this.id_sfda = id_sfda;
	}
	public String getNombre_sfda() {
		return nombre_sfda;
	}
	public void setNombre_sfda(String nombre_sfda) {
		this.nombre_sfda = nombre_sfda;
	}
	public List<SfdaParameter> getSfdaParameters() {
		return sfdaParameters;
	}
	public void setSfdaParameters(List<SfdaParameter> sfdaParameters) {
		this.sfdaParameters = sfdaParameters;
	}
}
