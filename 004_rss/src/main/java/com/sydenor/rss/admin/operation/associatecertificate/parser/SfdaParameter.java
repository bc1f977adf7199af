/*
 * Mutable pair of nombre_dato and valor_dato strings. AssociateCertificateParser copies them into
 * the key and value of one ParametersType, so each instance becomes exactly one key/value entry of
 * an sfda.
 */
package com.sydenor.rss.admin.operation.associatecertificate.parser;

public final class SfdaParameter {
	
	private String nombre_dato = null;
	private String valor_dato = null;
	
	public SfdaParameter(String nombre_dato_, String valor_dato_)
	{
		nombre_dato = nombre_dato_;
		valor_dato = valor_dato_;
	}

	public String getNombre_dato() {
		return nombre_dato;
	}

	public void setNombre_dato(String nombre_dato) {
		this.nombre_dato = nombre_dato;
	}

	public String getValor_dato() {
		return valor_dato;
	}

	public void setValor_dato(String valor_dato) {
		this.valor_dato = valor_dato;
	}
}
